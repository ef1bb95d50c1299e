/*
 * Lets the user work through a list of LabelCounter groups passed in under the intent's "List"
 * extra, then returns that list to the caller on save. Two boolean extras shape the screen:
 * "forceRecherche" keeps the search field visible and "iconeAvion" swaps the save icon for a send
 * icon. Typing lowercases the text and passes it to the SearchResultAdapter's applyFilter. Because
 * searchOnChange is true, each edit then recomputes the select-all icon from the adapter's
 * selectedCount and displayed list. Saving sets RESULT_OK with the list and finishes.
 */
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

import fr.solmetra.messenger.R;

import app.activity.BaseActivity;
import app.adapter.SearchResultAdapter;
import app.model.LabelCounter;

import java.util.ArrayList;
import java.util.Locale;

public class GroupSearch extends BaseActivity {

    /**
     * Passed to the adapter at creation and checked by the text watcher before it refreshes the
     * select-all icon.
     */
    public boolean searchOnChange = true;
    public boolean forceSearch = false;

    public ListView listView;
    public SearchResultAdapter adapter;
    public EditText searchField;
    public ImageView selectAllView;
    public int selectState;
    /**
     * Read from the intent in onCreate, which runs before the options menu is created, so
     * onCreateOptionsMenu sees the final value.
     */
    public boolean showPlaneIcon = false;

    public ArrayList<LabelCounter> groups = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.menuRefreshEnabled = false;

        setContentView(R.layout.listview_recherche_main);
        setTitle(R.string.title_activity_notification_groups);

        app.bindProgress(R.id.recherche_formulaire, R.id.recherche_progress);
        listView = (ListView) findViewById(R.id.listview);

        /**
         * DATA LIST TO GET VALUE FROM ACTIVITY
         * KEY : List
         */
        groups = this.getIntent().getParcelableArrayListExtra("List");
        // Both flags default to false when the caller leaves them out, which gives a hidden search
        // field and the standard save icon.
        forceSearch = getIntent().getBooleanExtra("forceRecherche", false);
        showPlaneIcon = getIntent().getBooleanExtra("iconeAvion", false);

        adapter = new SearchResultAdapter(this, groups, this.searchOnChange);
        listView.setAdapter(adapter);
        searchField = (EditText) findViewById(R.id.search);
        selectAllView = (ImageView) findViewById(R.id.select_all);
        selectState = 0;
        selectAllView.setVisibility(View.GONE);
        // The field is hidden only when search is not forced; with "forceRecherche" set, the user
        // can type and the watcher below filters the list.
        if (!(forceSearch)) {
            searchField.setVisibility(View.GONE);
        }
        selectAllView.setVisibility(View.GONE);
        searchField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = searchField.getText().toString().toLowerCase(Locale.getDefault());
                adapter.applyFilter(text, false, false);
                // Runs after applyFilter, so the icon is computed from the adapter's state once
                // filtering is done.
                if (searchOnChange)
                    refreshSelectAllIcon();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_menu_save:
                Log.e("ResultSauvegarde", "groupsearch");
                Intent result = new Intent();
                result.putExtra("List", groups);
                // The list goes back under "List".
                setResult(RESULT_OK, result);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 0 means none selected, 1 means some of the displayed items, and 2 means all of them. For
     * example, 4 selected of 4 displayed gives 2. The value is mirrored into adapter.selectState,
     * and the none-selected test comes first.
     */
    public void refreshSelectAllIcon() {
        if (adapter.selectedCount == 0) {
            adapter.selectState = 0;
            selectState = 0;
        } else if (adapter.selectedCount != adapter.displayed.size()) {
            adapter.selectState = 1;
            selectState = 1;

        } else if (adapter.selectedCount == adapter.displayed.size()) {
            adapter.selectState = 2;
            selectState = 2;

        }
        // The if chain above covers every count, so selectState is 0, 1 or 2 here and one drawable
        // tinted with couleurCheckBox is always set.
        switch (selectState) {
            case 0:
                selectAllView.setImageDrawable(app.getColorResDrawable(R.drawable.ic_check_box_outline_blank_black_24dp, R.color.couleurCheckBox));
                break;
            case 1:
                selectAllView.setImageDrawable(app.getColorResDrawable(R.drawable.ic_indeterminate_check_box_black_24dp, R.color.couleurCheckBox));
                break;
            case 2:
                selectAllView.setImageDrawable(app.getColorResDrawable(R.drawable.ic_check_box_black_24dp, R.color.couleurCheckBox));
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.d("onCreateOptionsMenu", "passage dans onCreateOptionsMenu");
        getMenuInflater().inflate(R.menu.menu_configuration, menu);
        this.menu = menu;
        // The icon is swapped after inflation because findItem only finds items already in the
        // menu; menu_configuration must hold action_menu_save or findItem returns null.
        if (showPlaneIcon) {
            menu.findItem(R.id.action_menu_save).setIcon(R.drawable.ic_send_white_36dp);
        }
        return super.onCreateOptionsMenu(menu);

    }

}
