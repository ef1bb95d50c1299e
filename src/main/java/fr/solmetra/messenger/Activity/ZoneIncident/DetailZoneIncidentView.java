/*
 * Lists the users recorded for the zone passed in the "Zone" extra and lets the user notify a
 * selection of them. onCreate requests the zone details. onApiResponse feeds the reply to
 * parseUsers, which rebuilds the list adapter, and stores the count of users who entered the zone
 * for the info dialog. The send item passes the selected users, with no id repeated, to
 * NouvelleNotificationActivity under request code 1, and returning from it triggers a new load.
 * Search, clear and pull-to-refresh are handled by listeners that receive this activity.
 */
package fr.solmetra.messenger.Activity.ZoneIncident;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fr.solmetra.messenger.Activity.NouvelleNotificationActivity;
import fr.solmetra.messenger.R;

import app.ui.zone.DetailZoneRefreshListener;
import app.ui.zone.DetailZoneClearListener;
import app.client.common.ui.zone.DetailZoneTextWatcher;
import app.activity.BaseActivity;
import app.adapter.UserSearchAdapter;
import app.core.HttpRequestTask;
import app.core.QustomDialogBuilder;
import app.model.HttpRequest;
import app.model.Slot;
import app.model.Marker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the users recorded for one zone. It lets the user send a notification to the selected ones
 * and reports how many users entered the zone.
 */
public class DetailZoneIncidentView extends BaseActivity {
    /**
     * Recreated by refreshUserList after each parse, each time wrapping the users list.
     */
    public UserSearchAdapter userAdapter;
    public SwipeRefreshLayout swipeRefreshLayout;
    public Slot zone;
    public String zoneUsersUrl = "/api/incidents/recupDetailsZone";
    /**
     * Read from NbUtilisateursEntrantZone; it stays 0 until a successful reply and is shown by the
     * info item.
     */
    public int usersInZoneCount = 0;
    /**
     * Cleared and refilled by parseUsers; the same list object is passed to each new adapter.
     */
    public ArrayList<Marker> users = new ArrayList<>();

    @Override
    public void onApiResponse(Object... result) {
        super.onApiResponse(result);
        if (result != null && result.length == 1) {
            final HttpRequest res = (HttpRequest) result[0];
            if (res.error == null) {
                if (res.contentType.equals("application/json") && res.url.getPath().equals(zoneUsersUrl)) {
                    JSONObject jo = res.getJson();
                    try {
                        JSONObject error = jo.getJSONObject("Error");
                        // Only an empty Error.Message counts as success. A missing key or Data
                        // array throws and is caught, leaving users and the count as they were.
                        if (error.getString("Message").isEmpty()) {
                            JSONArray data = jo.getJSONArray("Data");
                            parseUsers(data);
                            // Read after parsing, so a reply without this key still updates the
                            // list but keeps the old count.
                            usersInZoneCount = jo.getInt("NbUtilisateursEntrantZone");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("URL non trouvé", res.url.getPath());
                }
            } else {
                Log.e("ERREUR", "retour d'erreur");
            }
        } else {
            Log.e("resultat", "resultat null ou comportant 0 élément");
        }
        // Progress clears on every path, including errors and unexpected results.
        app.showProgress(false);
    }

    /**
     * Sends the token and the zone id asynchronously, and progress stays visible until
     * onApiResponse runs. zone must already be set, which onCreate does first.
     */
    public void loadZoneUsers() {
        app.showProgress(true);
        AsyncTask<HttpRequest, Integer, HttpRequest> task = new HttpRequestTask(this);
        HttpRequest r = new HttpRequest(app.serverUrl + zoneUsersUrl);
        r.addParam("Token", this.settingsPrefs.getString("Token", ""));
        r.addParam("IdZone", zone.id + "");
        task.execute(r);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_recu);
        // The "Zone" extra is required, because its note goes into the title and its id into the
        // request right away.
        zone = getIntent().getParcelableExtra("Zone");
        app.setActionBarTitle(getString(R.string.title_activity_detail_zone) + "(" + zone.note + ")");
        app.bindProgress(R.id.formulaire, R.id.progress);
        this.loadZoneUsers();
        // Binds an adapter over the still-empty list at once, so the list view is filled before
        // the asynchronous reply arrives.
        refreshUserList();
        LinearLayout recherche = (LinearLayout) findViewById(R.id.recherche_layout);
        EditText searchText = (EditText) findViewById(R.id.rechercher_edit_text);
        ImageButton cancel = (ImageButton) findViewById(R.id.rechercher_annuler);
        cancel.setOnClickListener(new DetailZoneClearListener(this, recherche, searchText));
        searchText.addTextChangedListener(new DetailZoneTextWatcher(this, searchText));

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);

        swipeRefreshLayout.setOnRefreshListener(new DetailZoneRefreshListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detail_zone, menu);
        // The search item starts hidden, so the search case below needs it to be made visible
        // first.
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
            case R.id.action_detail_zone_send_notification:
                Intent intent = new Intent(this, NouvelleNotificationActivity.class);
                ArrayList<Marker> destinataires = new ArrayList<>();
                // Keeps only selected users, and only the first one for each id value, so no
                // recipient id is listed twice.
                for (int i = 0; i < users.size(); i++) {
                    if (users.get(i).selected) {
                        boolean egal = false;
                        for (int j = 0; j < destinataires.size(); j++) {
                            if (users.get(i).id == destinataires.get(j).id) {
                                egal = true;
                                break;
                            }
                        }
                        if (!egal) {
                            destinataires.add(users.get(i));
                        }
                    }
                }
                // Request code 1 links the return to onActivityResult, which reloads the users.
                intent.putExtra("List", destinataires);
                startActivityForResult(intent, 1);
                return true;
            case R.id.action_info:
                // The count is appended straight after the message text, for example "...3" for
                // three users.
                String msg = getResources().getString(R.string.message_detail_zone_user_number) + this.usersInZoneCount;
                QustomDialogBuilder customDialog = app.createMessageDialog(R.drawable.ic_close_white_48dp, R.string.title_info, false);
                customDialog.messageView.setText(msg);
                customDialog.show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Builds a new adapter over users and attaches it to the list view; this is how each parse
     * reaches the screen.
     */
    public final void refreshUserList() {
        userAdapter = new UserSearchAdapter(this, users, true, false);
        ListView userListView = (ListView) findViewById(R.id.listview);
        userListView.setAdapter(userAdapter);
        userAdapter.notifyDataSetChanged();
    }

    public final void parseUsers(JSONArray livre) {
        users.clear();
        // j counts only the entries that parsed, so positions stay consecutive when an entry is
        // skipped.
        for (int i = 0, j = 0; i < livre.length(); i++) {
            try {
                JSONObject oneObject = livre.getJSONObject(i);
                int id = oneObject.getInt("Id");
                int genre = oneObject.getInt("Genre");
                String date = oneObject.getString("DateHeure");
                String nom = oneObject.getString("NomPrenom");
                Marker user = new Marker(id, genre, date, nom, j);
                users.add(user);
                j++;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        refreshUserList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both a confirmed and a cancelled return reload the users from the server.
        if ((requestCode == 1) && (resultCode == RESULT_OK || resultCode == RESULT_CANCELED)) {
            this.loadZoneUsers();
        }
    }
}
