/*
 * Lists NamedFlag entries passed in under the intent's "List" extra and hands the same list back
 * when the save menu item is picked. onCreate reads the list, binds a CiviliteSearchAdapter to it
 * and hides the search field and select-all icon. A text watcher still routes lowercased search
 * text to the adapter's filter. refreshSelectAllIcon derives a selection state from the adapter's
 * selectedCount and filteredItems and shows the matching check-box drawable. onOptionsItemSelected
 * returns the list with RESULT_OK and finishes, and any other item falls through to BaseActivity.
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
import app.adapter.CiviliteSearchAdapter;
import app.model.NamedFlag;

import java.util.ArrayList;
import java.util.Locale;

public class CiviliteSearch extends BaseActivity {


    public ListView listView;
    public CiviliteSearchAdapter adapter;
    public EditText searchField;
    public ImageView selectAllView;
    public int selectState;
    public ArrayList<NamedFlag> civilites = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.menuRefreshEnabled = false;

        setContentView(R.layout.listview_recherche_main);
        // The title is set through app.setActionBarTitle with the resolved string instead of
        // setTitle with the resource id.
        app.setActionBarTitle(getString(R.string.title_activity_mon_compte_civilite));

        app.bindProgress(R.id.recherche_formulaire, R.id.recherche_progress);
        listView = (ListView) findViewById(R.id.listview);

        // The "List" extra is required: its size is logged next, so a missing extra fails here
        // with a null list.
        civilites = this.getIntent().getParcelableArrayListExtra("List");
        Log.e("ArrayList", civilites.size() + "");


        // The third argument is false here, while GroupSearch and TypeSearch pass their
        // searchOnChange flag, which is true.
        adapter = new CiviliteSearchAdapter(this, civilites, false);


        listView.setAdapter(adapter);
        searchField = (EditText) findViewById(R.id.search);
        selectAllView = (ImageView) findViewById(R.id.select_all);
        selectState = 0;
        selectAllView.setVisibility(View.GONE);
        searchField.setVisibility(View.GONE);
        selectAllView.setVisibility(View.GONE);

        // The watcher is attached even though the field is hidden, and unlike the group and type
        // screens it does not call refreshSelectAllIcon after filtering.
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
                String text = searchField.getText().toString().toLowerCase(
                        Locale.getDefault());
                adapter.filter(text, false, false);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_menu_save:
                Intent result = new Intent();
                result.putExtra("List", civilites);
                // "List" is the key the caller reads.
                setResult(RESULT_OK, result);
                finish();

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reduces the selection to a three-state value: 0 when nothing is selected, 1 when some but
     * not all filtered items are, and 2 when all are. For example, 3 selected of 5 filtered gives
     * 1, and 5 of 5 gives 2. The same value is copied into adapter.selectState.
     */
    public void refreshSelectAllIcon() {
        // The zero test comes first, so an empty filtered list with nothing selected gives 0
        // rather than 2.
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
        // The if chain above always sets 0, 1 or 2, so one of these cases always runs, and each
        // drawable is tinted with couleurCheckBox.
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
        // Keeps the inflated menu in the inherited menu field before BaseActivity's own handling.
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

}
