/*
 * Lists the incident zones handed over by the caller, lets the user search them, and returns a
 * picked zone as the activity result. Pull-to-refresh calls loadZones, whose response in
 * onApiResponse builds a new zones list. That list goes to refreshZoneList, which puts a fresh
 * adapter on the list view and shows the count in the title.
 */
package fr.solmetra.messenger.Activity.ZoneIncident;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fr.solmetra.messenger.R;

import app.activity.BaseActivity;
import app.adapter.ZoneAdapter;
import app.core.HttpRequestTask;
import app.model.HttpRequest;
import app.model.Slot;
import app.ui.zone.ZoneListClearListener;
import app.ui.zone.ZoneListRefreshListener;
import app.ui.zone.ZoneListSearchWatcher;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Liste des zones de la carte (extra "ZoneList"). Le bouton de zoom d'une zone la renvoie à la carte
 * (résultat "Zone"), qui se recentre dessus ; tirer la liste la recharge depuis le serveur.
 */
public class ListeZoneIncidentView extends BaseActivity {
    public ZoneAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    public ListView zoneListView;
    /**
     * Starts empty and is replaced, never cleared, both by the intent extra and by a reload; that
     * is why refreshZoneList builds a new adapter each time.
     */
    public ArrayList<Slot> zones = new ArrayList<>();
    public String zonesUrl = "/api/incidents/recupZones";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liste_zone_incident);
        if (getIntent().hasExtra("ZoneList")) {
            // Without the extra, the list stays empty and the title ends in " (0)".
            zones = getIntent().getParcelableArrayListExtra("ZoneList");
        }
        app.bindProgress(R.id.formulaire, R.id.progress);
        zoneListView = (ListView) findViewById(R.id.listview);
        // Needs zoneListView, so it must come after the findViewById above.
        refreshZoneList();
        LinearLayout recherche = (LinearLayout) findViewById(R.id.recherche_layout);
        EditText searchText = (EditText) findViewById(R.id.rechercher_edit_text);
        ImageButton cancel = (ImageButton) findViewById(R.id.rechercher_annuler);
        cancel.setOnClickListener(new ZoneListClearListener(this, recherche, searchText));
        searchText.addTextChangedListener(new ZoneListSearchWatcher(this, searchText));
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        refreshLayout.setOnRefreshListener(new ZoneListRefreshListener(this));
    }

    /**
     * Finishes with RESULT_OK and the zone in the "Zone" extra, which the caller receives in its
     * result handler.
     */
    public void returnZone(Slot zone) {
        Intent intent = new Intent();
        intent.putExtra("Zone", zone);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Builds a new adapter over zones and updates the title count.
     */
    public final void refreshZoneList() {
        adapter = new ZoneAdapter(this, zones);
        zoneListView.setAdapter(adapter);
        // With 4 zones, for example, the title is the localized text followed by " (4)".
        app.setActionBarTitle(getString(R.string.title_activity_incident_number) + " (" + zones.size() + ")");
    }

    // send http request to reload the zones
    public void loadZones() {
        app.showProgress(true);
        HttpRequestTask httpTask = new HttpRequestTask(this);
        HttpRequest httpRequest = new HttpRequest(app.serverUrl + zonesUrl);
        httpRequest.addParam("Token", settingsPrefs.getString("Token", ""));
        // The company id is stored as an int and sent as its decimal string, or 0 when it is
        // absent.
        httpRequest.addParam("IdSociete", societePrefs.getInt("IdSociete", 0) + "");
        httpTask.execute(httpRequest);
    }

    @Override
    public void onApiResponse(Object... result) {
        super.onApiResponse(result);
        if ((result != null) && (result.length == 1)) {
            HttpRequest http = (HttpRequest) result[0];
            if (http.error != null) {
                Log.e("ERREUR", "retour d'erreur");
            } else if (http.url.getPath().equals(zonesUrl)) {
                JSONObject msg = http.getJson();
                try {
                    JSONObject msgError = msg.getJSONObject("Error");
                    // Success here means an empty Error.Message, not an error code.
                    if (msgError.getString("Message").isEmpty()) {
                        JSONArray msgDatas = msg.getJSONArray("Data");
                        // A new list is built rather than the old one cleared, so the list view
                        // shows it only after refreshZoneList attaches a new adapter.
                        zones = new ArrayList<Slot>();
                        for (int i = 0; i < msgDatas.length(); i++) {
                            try {
                                JSONObject entry = msgDatas.getJSONObject(i);
                                Slot zone = new Slot(entry.getInt("Id"), entry.getString("Adresse"), entry.getString("Date"),
                                        entry.getString("Heure"), entry.getString("Note"), entry.getInt("Notification"), entry.getInt("Rayon"));
                                // Zones whose MonIncident is 1 are marked as the user's own.
                                zone.mine = (entry.getInt("MonIncident") == 1);
                                zones.add(zone);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        refreshZoneList();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs for every response, so the progress view opened by loadZones is always hidden.
        app.showProgress(false);
    }
}
