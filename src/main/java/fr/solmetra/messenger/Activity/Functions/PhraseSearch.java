/*
 * Presents TitleCounter phrases received in the intent's "List" extra through a PhraseListAdapter
 * and returns the same list to the caller when save is chosen. The search field and select-all
 * icon are hidden at start, yet a text watcher stays wired to lowercase any search text and hand
 * it to the adapter's filter. refreshSelectAllIcon turns the adapter's selectedCount and displayed
 * size into a state of 0, 1 or 2 and shows the matching check-box drawable. Other menu items fall
 * back to BaseActivity.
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
import app.adapter.PhraseListAdapter;
import app.model.TitleCounter;

import java.util.ArrayList;
import java.util.Locale;

public class PhraseSearch extends BaseActivity {


    public ListView listView;
    public PhraseListAdapter adapter;
    public EditText searchField;
    public ImageView selectAllView;
    public int selectState;
    /**
     * Replaced by the intent's list in onCreate; the save action returns whatever list this field
     * then refers to.
     */
    public ArrayList<TitleCounter> phrases = new ArrayList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.menuRefreshEnabled = false;

        setContentView(R.layout.listview_recherche_main);
        setTitle(R.string.title_activity_notification_message);

        app.bindProgress(R.id.recherche_formulaire, R.id.recherche_progress);
        listView = (ListView) findViewById(R.id.listview);

        // A missing "List" extra yields null and the size log below then throws, so callers must
        // always supply it, even when it is empty.
        phrases = this.getIntent().getParcelableArrayListExtra("List");

        Log.e("ArrayList", phrases.size() + "");


        // The list is passed to the adapter directly here, and the false third argument differs
        // from the true flag the group and type screens pass.
        adapter = new PhraseListAdapter(this, phrases, false);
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
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = searchField.getText().toString().toLowerCase(
                        Locale.getDefault());
                // This watcher only filters; it does not refresh the select-all icon as the group
                // and type screens do.
                adapter.filter(text, false, false);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_menu_save:
                Intent result = new Intent();
                result.putExtra("List", phrases);
                // The caller reads the "List" extra.
                setResult(RESULT_OK, result);
                finish();

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Three-state select-all: 0 when nothing is selected, 1 when part of the displayed list is,
     * and 2 when all of it is. For example, 1 of 3 gives 1. The value is mirrored into
     * adapter.selectState. The zero test wins when the displayed list is empty.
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
        // One of the three cases always runs, since the chain above sets 0, 1 or 2, and every
        // drawable uses the couleurCheckBox tint.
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
        // The menu is kept in the inherited menu field after inflation, before BaseActivity
        // handles it.
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }
}
