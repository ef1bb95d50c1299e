/*
 * Shows a checkable list of users passed in through the "List" intent extra and sends that list
 * back under "List" when the save menu item is picked. The list reference is shared with a
 * UserSearchAdapter, which keeps the checked count that updateSelectAllIcon turns into the
 * select-all icon. Two boolean extras, "forceRecherche" and "iconeAvion", decide whether the
 * search field is shown and whether the save item shows a send icon.
 */
package fr.solmetra.messenger.Activity.Functions;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import fr.solmetra.messenger.R;

import app.activity.BaseActivity;
import app.adapter.UserSearchAdapter;
import app.model.Marker;
import app.ui.search.UserSearchTextWatcher;

import java.util.ArrayList;

public class UserSearch extends BaseActivity {

    public ListView listView;
    public UserSearchAdapter adapter;
    public EditText searchField;
    /**
     * Replaced in onCreate by the intent's list. The adapter is built on that same reference and
     * save returns it, so the list sent back is the one the adapter was given.
     */
    public ArrayList<Marker> users = new ArrayList<>();
    public int selectState;
    public ImageView selectAllImage;
    /**
     * Passed to the adapter constructor and never changed in this class.
     */
    public boolean showAll = true;
    /**
     * Copied from "forceRecherche". When false the search field is hidden, but its text watcher is
     * still attached.
     */
    public boolean forceSearch = false;
    public boolean airplaneIcon = false;

    /**
     * Maps the checked count to a tri-state: 0 when none are checked, 1 when some are, 2 when all
     * displayed users are. With no displayed users and nothing checked the first branch wins,
     * giving 0. The state is mirrored into adapter.selectState.
     */
    public void updateSelectAllIcon() {

        if (adapter.checkedCount == 0) {

            this.selectState = 0;
            this.adapter.selectState = selectState;
        } else if (adapter.checkedCount != adapter.displayedUsers.size()) {

            this.selectState = 1;
            this.adapter.selectState = selectState;
        } else if (adapter.checkedCount == adapter.displayedUsers.size()) {

            this.selectState = 2;
            this.adapter.selectState = selectState;
        }

        // The three branches above cover every possible count, so one of these cases always sets
        // the image.
        switch (this.selectState) {

            case 0:
                this.selectAllImage.setImageDrawable(this.app.getColorResDrawable(R.drawable.ic_check_box_outline_blank_black_24dp, R.color.couleurCheckBox));

                break;

            case 1:
                this.selectAllImage.setImageDrawable(this.app.getColorResDrawable(R.drawable.ic_indeterminate_check_box_black_24dp, R.color.couleurCheckBox));

                break;

            case 2:
                this.selectAllImage.setImageDrawable(this.app.getColorResDrawable(R.drawable.ic_check_box_black_24dp, R.color.couleurCheckBox));

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.menuRefreshEnabled = false;
        setContentView(R.layout.listview_recherche_main);
        app.setActionBarTitle(getString(R.string.title_activity_notification_user));
        app.bindProgress(R.id.recherche_formulaire, R.id.recherche_progress);

        this.listView = (ListView) findViewById(R.id.listview);
        // Without a "List" extra this yields null, and that null is then given to the adapter.
        this.users = getIntent().getParcelableArrayListExtra("List");
        this.forceSearch = getIntent().getBooleanExtra("forceRecherche", false);
        this.airplaneIcon = getIntent().getBooleanExtra("iconeAvion", false);
        this.adapter = new UserSearchAdapter(this, this.users, this.showAll, false);
        this.listView.setAdapter(this.adapter);

        this.searchField = (EditText) findViewById(R.id.search);
        this.selectAllImage = (ImageView) findViewById(R.id.select_all);

        // The select-all image starts hidden and at state 0, and nothing in this class makes it
        // visible again.
        this.selectState = 0;
        this.selectAllImage.setVisibility(View.GONE);

        if (!this.forceSearch) {

            this.searchField.setVisibility(View.GONE);
        }

        this.selectAllImage.setVisibility(View.GONE);
        this.searchField.addTextChangedListener(new UserSearchTextWatcher(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_menu_save:

                // Uses the same extra key as the input, so a caller reads its own list back with
                // "List".
                Intent result = new Intent();
                result.putExtra("List", this.users);
                setResult(RESULT_OK, result);
                finish();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_configuration, menu);
        this.menu = menu;

        // Swaps the save item's icon for a send icon. findItem relies on menu_configuration
        // containing action_menu_save.
        if (this.airplaneIcon) {

            menu.findItem(R.id.action_menu_save).setIcon(R.drawable.ic_send_white_36dp);
        }

        return super.onCreateOptionsMenu(menu);
    }
}
