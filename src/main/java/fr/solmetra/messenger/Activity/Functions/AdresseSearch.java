/*
 * Shows a list of TitledText items received through the intent's "List" extra and gives that same
 * list back to the caller when the save menu item is chosen. onCreate reads the list, hands it to
 * an AdresseSearchAdapter and hides the search and select-all views. The text watcher stays
 * attached and passes any lowercased search text to the adapter's filter. onOptionsItemSelected
 * returns the list with RESULT_OK and finishes, sending other items to BaseActivity, and
 * onCreateOptionsMenu supplies the save item by inflating menu_configuration.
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
import app.adapter.AdresseSearchAdapter;
import app.model.TitledText;

import java.util.ArrayList;
import java.util.Locale;

public class AdresseSearch extends BaseActivity {


    public ListView listView;
    public AdresseSearchAdapter adapter;
    public EditText searchField;
    public ImageView selectAllView;
    public int selectState;
    /**
     * Replaced in onCreate by the list from the intent, so this empty list is held only until
     * then.
     */
    public ArrayList<TitledText> addresses = new ArrayList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.menuRefreshEnabled = false;

        setContentView(R.layout.listview_recherche_main);
        setTitle(R.string.title_activity_adresse);

        app.bindProgress(R.id.recherche_formulaire, R.id.recherche_progress);
        listView = (ListView) findViewById(R.id.listview);

        // The caller must put a parcelable list under "List": its size is read on the next line,
        // so a missing extra gives null and stops onCreate here.
        addresses = this.getIntent().getParcelableArrayListExtra("List");

        Log.e("ArrayList", addresses.size() + "");

        // The adapter gets this very list, so the list returned on save is the same instance it
        // displays.
        adapter = new AdresseSearchAdapter(this, addresses, false);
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
                // Lowercased with the default locale before filtering, so typing "Rue" filters
                // with "rue".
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
                result.putExtra("List", addresses);
                // The caller reads the list back from the "List" extra.
                setResult(RESULT_OK, result);
                finish();

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.d("onCreateOptionsMenu", "passage dans onCreateOptionsMenu");
        getMenuInflater().inflate(R.menu.menu_configuration, menu);
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }
}
