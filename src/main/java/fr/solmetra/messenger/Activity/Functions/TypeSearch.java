/*
 * Shows the CaptionCounter types passed in under the intent's "List" extra in a TypeSearchAdapter
 * and returns that list with RESULT_OK when the save item is chosen. The search field and
 * select-all icon are hidden. The text watcher still filters on lowercased text and, since
 * searchOnChange is true, follows each filter with refreshSelectAllIcon. That method compares the
 * adapter's selectedCount with its displayed size, writes the state back to the adapter and sets
 * the matching check-box drawable. Menu items other than save go to BaseActivity.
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
import app.adapter.TypeSearchAdapter;
import app.model.CaptionCounter;

import java.util.ArrayList;
import java.util.Locale;

public class TypeSearch extends BaseActivity {

    /**
     * Given to the adapter's constructor and tested in the watcher, so this one flag controls
     * both.
     */
    public boolean searchOnChange = true;

    public ListView listView;
    public TypeSearchAdapter adapter;
    public EditText searchField;
    public ImageView selectAllView;
    public int selectState;

    public ArrayList<CaptionCounter> types = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.menuRefreshEnabled = false;

        setContentView(R.layout.listview_recherche_main);
        // Sets the title through app with the resolved string, as CiviliteSearch does, not through
        // setTitle.
        app.setActionBarTitle(getString(R.string.title_activity_notification_type));

        app.bindProgress(R.id.recherche_formulaire, R.id.recherche_progress);
        listView = (ListView) findViewById(R.id.listview);

        // No size is read here, so a missing extra hands a null list to the adapter instead of
        // failing at once.
        types = this.getIntent().getParcelableArrayListExtra("List");

        adapter = new TypeSearchAdapter(this, types, this.searchOnChange);
        listView.setAdapter(adapter);
        searchField = (EditText) findViewById(R.id.search);
        selectAllView = (ImageView) findViewById(R.id.select_all);
        selectState = 0;
        selectAllView.setVisibility(View.GONE);
        searchField.setVisibility(View.GONE);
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
                // Lowercased with the device locale, so "Urgent" filters as "urgent".
                String text = searchField.getText().toString().toLowerCase(
                        Locale.getDefault());
                adapter.filter(text, false, false);
                // The refresh comes after the filter, so the state is taken from the adapter once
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
                Intent result = new Intent();
                result.putExtra("List", types);
                // The list goes back under "List".
                setResult(RESULT_OK, result);
                finish();

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Three states: 0 when none are selected, 1 when some of the displayed items are, and 2 when
     * all of them are. For example, 2 of 6 gives 1, and 6 of 6 gives 2. The value is mirrored into
     * adapter.selectState.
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
        // The chain above is exhaustive, so this always picks one of three drawables tinted with
        // couleurCheckBox.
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
        // Keeps the inflated menu in the inherited menu field.
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);

    }

}
