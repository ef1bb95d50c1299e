package fr.solmetra.messenger.Activity.Functions;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import fr.solmetra.messenger.R;

import app.activity.BaseActivity;
import app.adapter.ContactSearchAdapter;
import app.core.ContactLoadTask;
import app.model.ListBundle;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Contact picker. If the "List" extra holds contacts, it shows them. If the extra is empty, it
 * starts a background load. The list is returned under "List" on save.
 */
public class ContactSearch extends BaseActivity {

    /**
     * Passed to the adapter. It also decides whether each search edit refreshes the select-all
     * icon.
     */
    public boolean searchOnChange = true;

    // Declare variables to hold UI elements and data
    public ListView listView;
    public ContactSearchAdapter adapter;
    public EditText searchField;
    public ImageView selectAllView;
    public int selectState;
    public TextView progressText;

    public ArrayList<ListBundle> contacts = new ArrayList<>();

    public String logTag = "ContactSearch";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Initialise the activity

        super.onCreate(savedInstanceState);
        this.menuRefreshEnabled = false;

        // Set the activity layout and title
        setContentView(R.layout.listview_recherche_main);
        app.setActionBarTitle(getString(R.string.title_activity_notification_contacts));
        app.bindProgress(R.id.recherche_formulaire, R.id.recherche_progress);
        progressText = (TextView) findViewById(R.id.progress_text);
        listView = (ListView) findViewById(R.id.listview);

        // Fetch list of contacts from intent
        contacts = this.getIntent().getParcelableArrayListExtra("List");
        // An empty incoming list starts ContactLoadTask with this activity. The progress text and
        // progress view are turned on here, and this method never turns them off again.
        if (contacts.size() == 0) {
            progressText.setVisibility(View.VISIBLE);
            Log.e(logTag, "ContactList");
            app.showProgress(true);
            ContactLoadTask contactLoadTask = new ContactLoadTask(this);
            contactLoadTask.execute();
        }


        // Launch the list adapter
        adapter = new ContactSearchAdapter(this, contacts, searchOnChange);
        listView.setAdapter(adapter);

        // Set up search field and select all icon
        searchField = (EditText) findViewById(R.id.search);
        selectAllView = (ImageView) findViewById(R.id.select_all);
        selectState = 0;
        // Only the select-all icon is hidden. Unlike the sibling screens, the search field stays
        // visible, so the watcher runs on typed input.
        selectAllView.setVisibility(View.GONE);
        selectAllView.setVisibility(View.GONE);

        searchField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filter list when search text changes
                String text = searchField.getText().toString().toLowerCase(
                        Locale.getDefault());
                adapter.filter(text, false, false);
                // This keeps the select-all state in step with the newly filtered list.
                if (searchOnChange) refreshSelectAllIcon();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_menu_save:
                // Returns active contact list
                Intent result = new Intent();
                result.putExtra("List", contacts);
                // "List" is the key the caller reads.
                setResult(RESULT_OK, result);
                finish();

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Three-state selection: 0 when none are selected, 1 when only part of the filtered rows are,
     * and 2 when all filtered rows are. For example, 2 of 7 filtered rows gives 1. The value is
     * mirrored into adapter.selectState.
     */
    public void refreshSelectAllIcon() {
        // Keep track of the selected and filtered items
        if (adapter.selectedCount == 0) {
            adapter.selectState = 0;
            selectState = 0;
        } else if (adapter.selectedCount != adapter.filteredItems.size()) {
            adapter.selectState = 1;
            selectState = 1;

        } else if (adapter.selectedCount == adapter.filteredItems.size()) {
            adapter.selectState = 2;
            selectState = 2;

        }
        switch (selectState) {
            case 0: // No rows are selected
                selectAllView.setImageDrawable(app.getColorResDrawable(R.drawable.ic_check_box_outline_blank_black_24dp, R.color.couleurCheckBox));
                break;
            case 1: // Some of the rows are selected
                selectAllView.setImageDrawable(app.getColorResDrawable(R.drawable.ic_indeterminate_check_box_black_24dp, R.color.couleurCheckBox));
                break;
            case 2: // All of the rows are selected
                selectAllView.setImageDrawable(app.getColorResDrawable(R.drawable.ic_check_box_black_24dp, R.color.couleurCheckBox));
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Load the activity menu

        getMenuInflater().inflate(R.menu.menu_configuration, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
