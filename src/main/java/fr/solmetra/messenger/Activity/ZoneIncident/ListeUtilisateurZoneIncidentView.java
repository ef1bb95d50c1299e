/*
 * Shows a user list handed over in the "userList" extra, without any server request of its own.
 * The title carries the list size. Each row gets a left-swipe menu built by UserListMenuCreator,
 * with clicks handled by UserListMenuItemListener, and the search field is watched by
 * UserListTextWatcher. The layout is the one the zone detail screen also uses, so pull-to-refresh
 * is switched off and the notification and search menu items are hidden.
 */
package fr.solmetra.messenger.Activity.ZoneIncident;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import fr.solmetra.messenger.R;

import app.ui.zone.UserListClearListener;
import app.client.common.ui.zone.UserListTextWatcher;
import app.ui.zone.UserListMenuCreator;
import app.ui.zone.UserListMenuItemListener;
import app.activity.BaseActivity;
import app.adapter.UserSearchAdapter;
import app.model.Marker;

import java.util.ArrayList;

public class ListeUtilisateurZoneIncidentView extends BaseActivity {
    /**
     * Set in onCreateOptionsMenu, so it stays null until the options menu has been created.
     */
    public Menu optionsMenu;
    public SwipeRefreshLayout swipeRefreshLayout;
    public UserSearchAdapter userAdapter;
    public SwipeMenuListView userListView;
    /**
     * Replaced in onCreate by the list from the intent, which is then handed to the adapter.
     */
    public ArrayList<Marker> users = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_recu);
        // The "userList" extra is required, because its size is read for the title right away.
        users = getIntent().getParcelableArrayListExtra("userList");
        app.setActionBarTitle(getString(R.string.title_activity_liste_utilisateurs) + " (" + users.size() + ")");
        userListView = (SwipeMenuListView) findViewById(R.id.listview);
        app.bindProgress(R.id.formulaire, R.id.progress);
        userAdapter = new UserSearchAdapter(this, users, true, true);
        userListView.setAdapter(userAdapter);
        SwipeMenuCreator swipeMenuCreator = new UserListMenuCreator(this);
        userListView.setOnMenuItemClickListener(new UserListMenuItemListener(this));
        userListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        userListView.setMenuCreator(swipeMenuCreator);
        LinearLayout recherche = (LinearLayout) findViewById(R.id.recherche_layout);
        EditText searchText = (EditText) findViewById(R.id.rechercher_edit_text);
        ImageButton cancel = (ImageButton) findViewById(R.id.rechercher_annuler);
        cancel.setOnClickListener(new UserListClearListener(this, recherche, searchText));
        searchText.addTextChangedListener(new UserListTextWatcher(this, searchText));
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        // Switched off because the list comes only from the intent and has no source to reload
        // from.
        swipeRefreshLayout.setEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detail_zone, menu);
        optionsMenu = menu;
        // Both items start hidden, so the search case below runs only once action_search has been
        // made visible.
        menu.findItem(R.id.action_detail_zone_send_notification).setVisible(false);
        menu.findItem(R.id.action_search).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                LinearLayout recherche = (LinearLayout) findViewById(R.id.recherche_layout);
                recherche.setVisibility(View.VISIBLE);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
