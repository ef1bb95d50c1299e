/*
 * Shows incident zones and users' last reported positions on an osmdroid map, and drives the
 * server calls behind them. onCreate sets up the map and the floating buttons, letting the admin
 * and incident-creation preferences decide which buttons get listeners, then starts the zone
 * request. HTTP calls run in an HttpRequestTask built with this activity, and onApiResponse picks
 * a branch for each reply by its URL path, handing the Data array to showZones, showUserPositions,
 * openUserSearch or openGroupSearch. The search screens return their selections to
 * onActivityResult, which then sends the position request for the chosen users or groups. Editing
 * and deleting a zone take two steps: startZoneAction stores the zone and action in fields, and
 * the check reply then deletes the zone or opens the edit screen.
 */
package fr.solmetra.messenger.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import fr.solmetra.messenger.R;
import fr.solmetra.messenger.Activity.Functions.GroupSearch;
import fr.solmetra.messenger.Activity.Functions.UserSearch;

import app.ui.listeners.ZoneToggleClickListener;
import app.ui.listeners.ZoneUserListClickListener;
import app.ui.listeners.ZoneRefreshPositionsClickListener;
import app.ui.listeners.ZoneLocationDialogClickListener;
import app.ui.listeners.ZoneOsmAddZoneListener;
import app.ui.listeners.ZoneOsmMapTypeListener;
import app.ui.listeners.ZoneOsmLocationListener;
import app.ui.listeners.ZoneOsmListZoneListener;
import app.activity.BaseActivity;
import app.core.HttpRequestTask;
import app.core.QustomDialogBuilder;
import app.model.LabelCounter;
import app.model.HttpRequest;
import app.model.Marker;
import app.model.Slot;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Polygon;

/**
 * Map state is split in two: the zones list, whose Slots each own a Polygon, and userMarkers.
 * showZones and showUserPositions each rebuild their own part of the map's overlay list.
 */
public class ZoneIncidentActivityOSM extends BaseActivity {

    public static final int DEFAULT_REQUEST_CODE = 0;

    /**
     * Inflated from the layout in onCreate; onPause and onResume pass the matching lifecycle calls
     * on to it.
     */
    public MapView mapView;
    /**
     * Handles zoom and centring; zoom level 13 is set at start and again whenever a zone or user
     * comes back from a list screen.
     */
    public MapController mapController;

    /**
     * Responses are routed by comparing the request URL's path with these strings exactly, so
     * app.serverUrl must carry no path of its own or no reply will match any branch.
     */
    public String urlGetZones = "/api/incidents/recupZones";
    public String urlRefreshPositions = "/api/incidents/refreshPositions";
    public String urlRequestPositions = "/api/incidents/demanderPositions";
    public String urlRequestUserPositions = "/api/incidents/demanderPositionsUtilisateursSpecifiques";
    public String urlRequestGroupPositions = "/api/incidents/demanderPositionsUtilisateursGroupes";
    public String urlGetUsers = "/api/incidents/recupUtilisateurs";
    public String urlGetGroups = "/api/incidents/recupGroupes";
    public String urlCheckIncident = "/api/incidents/checkIncident";
    public String urlDeleteIncident = "/api/incidents/supprimerIncident";

    /**
     * Rebuilt by showZones on every zones reply; each Slot keeps its own circle overlay in
     * zone.overlay.
     */
    public ArrayList<Slot> zones;
    /**
     * Positions from the last refresh reply, cleared and refilled by showUserPositions.
     */
    public ArrayList<Marker> userPositions;
    /**
     * Filled by openUserSearch, replaced by the request-code-4 result, and set to null once the
     * positions request has been handled.
     */
    public ArrayList<Marker> userList;
    /**
     * Filled by openGroupSearch, replaced by the request-code-5 result, and set to null once the
     * positions request has been handled.
     */
    public ArrayList<LabelCounter> groupList;

    public FloatingActionMenu fabMenu;
    public FloatingActionButton fabAddZone;
    public FloatingActionButton fabRequestLocation;
    public FloatingActionButton fabFocusLocation;
    public FloatingActionButton fabListUser;
    public FloatingActionButton fabRefreshLocation;
    public FloatingActionButton fabMapType;
    public FloatingActionButton fabListIncident;
    public Dialog dialog;
    public boolean positionDialogShowing = false;

    public boolean menuOpen = false;
    /**
     * Set by deleteIncident and cleared by the delete reply or its transport error, so a second
     * delete is dropped while one is still pending.
     */
    public boolean deleteInProgress = false;
    /**
     * True while MAPNIK tiles are shown, false after the switch to USGS_SAT in
     * onOptionsItemSelected.
     */
    public boolean normalMapType = true;
    /**
     * Becomes true on the first positions reply; until then the user list button stays hidden.
     */
    public boolean positionsLoaded = false;
    /**
     * Read by the check-incident reply. Each startZoneAction call overwrites it, so the reply acts
     * on the zone from the latest call.
     */
    public Slot selectedZone;
    /**
     * Only remove and edit have an effect; any other value makes a successful check reply do
     * nothing.
     */
    public String pendingAction = "";

    public ImageView imageBlur;
    /**
     * Marker icons picked by gender in showUserPositions, scaled to 24dp in onCreate.
     */
    public Bitmap iconeSatut;
    public Bitmap iconeSatutWoman;
    public Bitmap iconeSatutNone;
    /**
     * Kept apart from the map overlays so they can be removed on the next refresh, and added back
     * after showZones clears every overlay.
     */
    public ArrayList<org.osmdroid.views.overlay.Marker> userMarkers = new ArrayList<>();
    public MenuItem actionMap;
    public MenuItem actionSatellite;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(tag, "resultCode: " + resultCode);

        // The menu is closed without animation before any result is handled, so the screen never
        // returns with the menu still open.
        fabMenu.close(false);

        // Codes 4, 5 and 6 match startActivityForResult calls in this class; for codes 2 and 3
        // only the Zone or User extra is read.
        switch (requestCode) {
            case 1:
            case 6:
                // Both codes fetch the full zone list again rather than merging a returned zone.
                loadZones();
                break;
            case 2:
                // Cancelled or failed results are ignored.
                if (resultCode == RESULT_OK) {
                    if (data.hasExtra("Zone")) {
                        Slot zone = data.getParcelableExtra("Zone");
                        // Centres on the returned zone's coordinates, which pass through float, at
                        // the same zoom used at start.
                        mapController.setZoom(13);
                        mapController.setCenter(new GeoPoint(zone.latitude.floatValue(), zone.longitude.floatValue()));
                    }
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    if (data.hasExtra("User")) {
                        Marker user = data.getParcelableExtra("User");
                        mapController.setZoom(13);
                        mapController.setCenter(new GeoPoint(user.latitude, user.longitude));
                    }
                }
                break;
            case 4:
                if (resultCode == RESULT_OK) {
                    // The returned list must hold at least one entry; an empty list skips both the
                    // request and the error dialog.
                    if (data.hasExtra("List") && data.getParcelableArrayListExtra("List").size () > 0) {
                        userList = data.getParcelableArrayListExtra("List");

                        Log.e("demande", "position user");

                        AsyncTask<HttpRequest, Integer, HttpRequest> task = new HttpRequestTask(this);
                        HttpRequest request = new HttpRequest(app.serverUrl + urlRequestUserPositions);
                        request.addParam("Token", settingsPrefs.getString("Token", ""));
                        request.addParam("IdSociete", societePrefs.getInt("IdSociete", 0) + "");

                        // Only users marked selected are sent, identified by the commonId value filled
                        // from IdCommun in openUserSearch.
                        ArrayList listConnec = new ArrayList();
                        // For three users with commonId 12, 7 and 30 where only the first and last
                        // are selected, listConnec becomes ["12", "30"].
                        for (int i = 0; i < userList.size(); i++) {
                            Marker user = userList.get(i);
                            if (user.selected)
                                listConnec.add(user.commonId + "");
                        }

                        // When nothing is selected, an error dialog is shown instead and the task
                        // built above is never executed.
                        if (listConnec.isEmpty()) {
                            QustomDialogBuilder alertDialogBuilder = app.createMessageDialog(R.drawable.ic_close_white_48dp, R.string.title_error, false);
                            alertDialogBuilder.messageView.setText(R.string.message_erreur_utilisateur);
                            alertDialogBuilder.show();
                        } else {
                            request.listParams.put("TabUtilisateurs[]", listConnec);
                            task.execute(request);
                        }
                        // Cleared whether or not the request was sent, since openUserSearch builds
                        // a fresh list next time.
                        userList = null;
                    }
                }
                break;
            case 5:
                if (resultCode == RESULT_OK) {
                    if (data.hasExtra("List") && data.getParcelableArrayListExtra("List").size() > 0) {
                        groupList = data.getParcelableArrayListExtra("List");

                        AsyncTask<HttpRequest, Integer, HttpRequest> task = new HttpRequestTask(this);
                        HttpRequest request = new HttpRequest(app.serverUrl + urlRequestGroupPositions);
                        request.addParam("Token", settingsPrefs.getString("Token", ""));
                        request.addParam("IdSociete", societePrefs.getInt("IdSociete", 0) + "");

                        // Unlike users, groups are sent by name rather than by the Id that
                        // LabelCounter also holds.
                        ArrayList listConnec = new ArrayList();
                        for (int i = 0; i < groupList.size(); i++) {
                            LabelCounter group = groupList.get(i);
                            if (group.active)
                                listConnec.add(group.name);
                        }

                        // Same rule as for users: when no group is active, an error dialog is
                        // shown and no request is sent.
                        if (listConnec.isEmpty()) {
                            QustomDialogBuilder alertDialogBuilder = app.createMessageDialog(R.drawable.ic_close_white_48dp, R.string.title_error, false);
                            alertDialogBuilder.messageView.setText(R.string.message_erreur_groupe);
                            alertDialogBuilder.show();
                        } else {
                            request.listParams.put("TabGroupes[]", listConnec);
                            task.execute(request);
                        }
                        groupList = null;
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loaded before setContentView inflates the MapView, so the view is built with these
        // settings.
        Configuration.getInstance().load(getApplicationContext(), PreferenceManager.getDefaultSharedPreferences(getApplicationContext()));

        setContentView(R.layout.activity_zone_incident_osm);

        mapView = (MapView) findViewById(R.id.mapView);
        // MAPNIK street tiles are the default, which is why normalMapType starts true.
        mapView.setTileSource(TileSourceFactory.MAPNIK);
        mapView.setBuiltInZoomControls(true);

        mapController = (MapController) mapView.getController();
        mapController.setZoom(13);
        // Default centre until a zone or user result moves the map; osmdroid's int constructor
        // reads these values as millionths of a degree.
        GeoPoint defaultPosition = new GeoPoint(51500000, -150000);

        mapController.setCenter(defaultPosition);

        // Created before loadZones so that showZones and showUserPositions always have lists to
        // clear.
        zones = new ArrayList<>();
        userPositions = new ArrayList<>();

        fabAddZone = (FloatingActionButton) findViewById(R.id.map_add_zone);
        fabMenu = (FloatingActionMenu) findViewById(R.id.map_menu);
        fabFocusLocation = (FloatingActionButton) findViewById(R.id.map_focus_loc);
        fabListIncident = (FloatingActionButton) findViewById(R.id.map_list_incident);
        fabRefreshLocation = (FloatingActionButton) findViewById(R.id.map_refresh_loc);
        fabListUser = (FloatingActionButton) findViewById(R.id.map_list_user);
        fabRequestLocation = (FloatingActionButton) findViewById(R.id.map_demander_loc);
        fabMapType = (FloatingActionButton) findViewById(R.id.map_type_change);

        RelativeLayout root = (RelativeLayout) findViewById(R.id.root_view);
        imageBlur = (ImageView) findViewById(R.id.imageBlur);

        app.setActionBarTitle(getString(R.string.title_activity_zone_incident));
        // Sizes are dp values multiplied by screen density and rounded; at density 2.0, 24 becomes
        // 48 px and 36 becomes 72 px.
        int markerWidth = Math.round(24*app.density);
        int markerHeight = Math.round(24*app.density);
        int mapTypeIconHeight = Math.round(24*app.density);
        int mapTypeIconWidth = Math.round(36*app.density);
        int buttonIconHeight = Math.round(36*app.density);
        int buttonIconWidth  = Math.round(36*app.density);

        fabRequestLocation.setImageBitmap(app.getScaledBitmap(R.drawable.map_marker_36dp, buttonIconWidth, buttonIconHeight));
        fabMapType.setImageBitmap(app.getScaledBitmap(R.drawable.icons8_world_map_36dp, mapTypeIconWidth, mapTypeIconHeight));
        // on crée une icone
        iconeSatut = app.getScaledBitmap(R.drawable.user_location, markerWidth, markerHeight);
        iconeSatutWoman = app.getScaledBitmap(R.drawable.user_location_woman, markerWidth, markerHeight);
        iconeSatutNone = app.getScaledBitmap(R.drawable.user_location_unknow, markerWidth, markerHeight);

        // A tap outside the open menu closes it.
        fabMenu.setClosedOnTouchOutside(true);

        fabMenu.setMenuButtonColorNormal(app.accentColor);
        fabMenu.setMenuButtonColorPressed(app.accentColor);
        fabMenu.setOnMenuButtonClickListener(new ZoneToggleClickListener(this));

        // Only when IsAdmin is 1 do the user list, refresh and request-location buttons get
        // listeners; the list button stays hidden until the first positions arrive.
        if(societePrefs.getInt("IsAdmin", 0) == 1){

            fabListUser.setColorPressed(app.accentColor);
            fabListUser.setOnClickListener(new ZoneUserListClickListener(this));

            fabRefreshLocation.setColorPressed(app.accentColor);
            fabRefreshLocation.setVisibility(View.VISIBLE);
            fabRefreshLocation.setOnClickListener(new ZoneRefreshPositionsClickListener(this));

            fabRequestLocation.setColorPressed(app.accentColor);
            fabRequestLocation.setVisibility(View.VISIBLE);
            fabRequestLocation.setOnClickListener(new ZoneLocationDialogClickListener(this));
        }

        // CreerIncident is stored as a string, so only the exact text 1 shows and wires the add
        // button.
        if(userPrefs.getString("CreerIncident", "0").equals("1")) {
            Log.e("CreerIncident", "true");
            fabAddZone.setColorPressed(app.accentColor);
            fabAddZone.setVisibility(View.VISIBLE);
            fabAddZone.setOnClickListener(new ZoneOsmAddZoneListener(this));
        }

        fabMapType.setColorPressed(app.accentColor);
        fabMapType.setOnClickListener(new ZoneOsmMapTypeListener(this));

        fabFocusLocation.setColorPressed(app.accentColor);
        fabFocusLocation.setOnClickListener(new ZoneOsmLocationListener(this));

        fabListIncident.setColorPressed(app.accentColor);
        fabListIncident.setOnClickListener(new ZoneOsmListZoneListener(this));
        // Zone loading starts here, and the list and add buttons stay disabled until its reply.
        loadZones();
        // the users' last positions (admins only: the refresh button has its listener then)
        fabRefreshLocation.callOnClick();
    }

    public void loadZones() {
        // onApiResponse enables both buttons again when the zones reply arrives, whether it
        // succeeds, fails in transport or cannot be parsed.
        fabListIncident.setEnabled(false);
        fabAddZone.setEnabled(false);

        AsyncTask<HttpRequest, Integer, HttpRequest> task = new HttpRequestTask(this);
        HttpRequest request = new HttpRequest(app.serverUrl + urlGetZones);
        request.addParam("Token", settingsPrefs.getString("Token", ""));

        // The company id falls back to 0 when absent from preferences and is sent as text.
        request.addParam("IdSociete", societePrefs.getInt("IdSociete", 0) + "");

        task.execute(request);
    }


    /**
     * Checks with the server that the zone may be changed; the answer removes it or opens it in
     * AjouterZone, by action ("remove" or "edit").
     */
    public void startZoneAction(Slot zone, String action) {
        // The check reply carries no zone, so the zone and action wait in fields until it arrives.
        selectedZone = zone;
        pendingAction = action;
        HttpRequest request = new HttpRequest(app.serverUrl + urlCheckIncident);
        request.addParam("Token", settingsPrefs.getString("Token", ""));
        request.addParam("IdIncident", zone.id + "");
        new HttpRequestTask(this).execute(request);
    }

    public void deleteIncident(Slot zone) {
        // Drops the call while an earlier delete has not been answered.
        if (deleteInProgress) return;
        deleteInProgress = true;
        HttpRequest request = new HttpRequest(app.serverUrl + urlDeleteIncident);
        request.addParam("Token", settingsPrefs.getString("Token", ""));
        request.addParam("IdIncident", zone.id + "");
        new HttpRequestTask(this).execute(request);
    }

    public final void showUserPositions(JSONArray data) {
        // Positions from the previous refresh are dropped before the new data is parsed.
        userPositions.clear();

        // index counts the entries whose name could be read
        int index = 0;
        for (int i = 0; i < data.length(); i++) {
            try {
                // A JSON error on any field skips only that entry. If the name was already read,
                // index has still advanced, so a bad entry 1 leaves entries 0 and 2 with indices 0
                // and 2.
                JSONObject entry = data.getJSONObject(i);
                Marker user = new Marker(entry.getString("NomPrenom"), index++);

                user.dateTime = entry.getString("DateHeure");
                user.gender = entry.getInt("Genre");
                user.commonId = entry.getInt("IdCommun");
                user.setCoordinates(entry.getString("Position"));

                userPositions.add(user);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Only the markers from the previous call are taken off the map; zone circles stay in
        // place.
        mapView.getOverlays().removeAll(userMarkers);
        userMarkers.clear();
        for (int i = 0; i < userPositions.size(); i++) {
            Marker user = userPositions.get(i);
            // Genre 1 man, 2 or 3 woman, otherwise unknown, as on the Google map
            Bitmap icon = user.gender == 1 ? iconeSatut : (user.gender == 2 || user.gender == 3) ? iconeSatutWoman : iconeSatutNone;
            org.osmdroid.views.overlay.Marker point = new org.osmdroid.views.overlay.Marker(mapView);
            point.setPosition(new GeoPoint(user.latitude, user.longitude));
            point.setIcon(new android.graphics.drawable.BitmapDrawable(getResources(), icon));
            // The marker title shows the name and, on a second line, the server's date and time
            // followed by (GMT).
            point.setTitle(user.name + "\n" + user.dateTime + "(GMT)");
            userMarkers.add(point);
        }
        mapView.getOverlays().addAll(userMarkers);
        mapView.invalidate();

        if (!positionsLoaded) {
            positionsLoaded = true;
            fabListUser.setVisibility(View.VISIBLE);
        }
    }

    public final void openGroupSearch(JSONArray data) {

        // A new list is built on each call, handed to GroupSearch, and read back from its result
        // under request code 5.
        groupList = new ArrayList<>();

        // index counts the entries whose id and name could be read
        int index = 0;
        for (int i = 0; i < data.length(); i++) {
            try {
                JSONObject entry = data.getJSONObject(i);
                // Both Id and Nom are read as strings.
                LabelCounter group = new LabelCounter(entry.getString("Id"), entry.getString("Nom"), index++);
                groupList.add(group);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Intent group = new Intent(this, GroupSearch.class);
        group.putExtra("List", groupList);
        group.putExtra("forceRecherche", true);
        group.putExtra("iconeAvion", true);
        // When GroupSearch returns, code 5 sends the position request for the groups marked
        // active.
        startActivityForResult(group, 5);
    }

    public final void openUserSearch(JSONArray data) {

        // A new list is built on each call, handed to UserSearch, and read back from its result
        // under request code 4.
        userList = new ArrayList<>();

        // index counts the entries whose name could be read
        int index = 0;
        for (int i = 0; i < data.length(); i++) {
            try {
                JSONObject entry = data.getJSONObject(i);
                Marker user = new Marker(entry.getString("NomPrenom"), index++);
                user.commonId = entry.getInt("IdCommun");

                userList.add(user);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Intent user = new Intent(this, UserSearch.class);
        user.putExtra("List", userList);
        user.putExtra("forceRecherche", true);
        user.putExtra("iconeAvion", true);
        // When UserSearch returns, code 4 sends the position request for the users marked
        // selected.
        startActivityForResult(user, 4);
    }

    @Override
    public void onPause() {
        super.onPause();

        // osmdroid settings are saved on every pause and loaded again in onResume, next to the map
        // view's own lifecycle call.
        Configuration.getInstance().save(getApplicationContext(), PreferenceManager.getDefaultSharedPreferences(getApplicationContext()));

        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Configuration.getInstance().load(getApplicationContext(), PreferenceManager.getDefaultSharedPreferences(getApplicationContext()));

        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_zone_incident, menu);

        // Kept in fields so that onOptionsItemSelected can swap their visibility.
        actionSatellite = menu.findItem(R.id.action_satellite);
        actionMap = menu.findItem(R.id.action_map);

        // Hide the menu item to refresh the zones
        menu.findItem(R.id.action_refresh_zones).setVisible(false);
        // Hide the menu items for the map type
        actionSatellite.setVisible(false);
        actionMap.setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_refresh_zones) {
            loadZones();
            return true;
        }

        // Selecting one map type hides its own item and shows the other, so only the switch to the
        // inactive type is offered.
        if (id == R.id.action_satellite) {
            normalMapType = false;
            mapView.setTileSource(TileSourceFactory.USGS_SAT);
            actionSatellite.setVisible(false);
            actionMap.setVisible(true);
            return true;
        } else if (id == R.id.action_map) {
            normalMapType = true;
            mapView.setTileSource(TileSourceFactory.MAPNIK);
            actionMap.setVisible(false);
            actionSatellite.setVisible(true);
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission request code 4 is separate from activity request code 4, which the user
        // search uses.
        switch (requestCode) {
            case 4:
                if (app.handlePermissionResult(requestCode, permissions, grantResults)) {
                    Log.e("retour", "demande GPS map");
                    app.requestLocationUpdates(true, false);
                }
                break;
        }
    }

    @Override
    public void onApiResponse(Object... response) {
        // The base class handles the reply first.
        super.onApiResponse(response);

        // Only a single HttpRequest argument is routed; anything else goes straight to hiding the
        // progress indicator.
        if (response != null && response.length == 1) {
            HttpRequest r = (HttpRequest) response[0];
            // Only the path is compared, so neither the host nor a query string affects routing.
            String path = r.url.getPath();

            // On a transport error no branch below runs; the buttons and the delete flag held by
            // the failed request are released, so the user can try again.
            if (r.error != null) {
                Log.e("ERREUR", "retour d'erreur");
                if (path.equals(urlGetZones)) {
                    fabListIncident.setEnabled(true);
                    fabAddZone.setEnabled(true);
                } else if (path.equals(urlRefreshPositions)) {
                    fabRefreshLocation.setEnabled(true);
                } else if (path.equals(urlDeleteIncident)) {
                    deleteInProgress = false;
                }
            } else {
                JSONObject jsonR;

                if (path.equals(urlGetZones)) {
                    // Each reply is expected to hold an Error object whose empty Message means
                    // success, with the payload under Data; a non-empty Message is dropped here
                    // without a dialog.
                    jsonR = r.getJson();
                    try {
                        JSONObject error = jsonR.getJSONObject("Error");
                        if (error.getString("Message").isEmpty())
                            showZones(jsonR.getJSONArray("Data"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // These lines sit outside the try, so the buttons come back even when the JSON
                    // cannot be parsed.
                    fabListIncident.setEnabled(true);
                    fabAddZone.setEnabled(true);
                } else if (path.equals(urlRefreshPositions)) {
                    jsonR = r.getJson();
                    try {
                        JSONObject error = jsonR.getJSONObject("Error");
                        if (error.getString("Message").isEmpty())
                            showUserPositions(jsonR.getJSONArray("Data"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Re-enabled after every answered refresh, whether or not it could be parsed.
                    fabRefreshLocation.setEnabled(true);
                } else if (path.equals(urlGetUsers)) {
                    jsonR = r.getJson();
                    try {
                        JSONObject error = jsonR.getJSONObject("Error");
                        if (error.getString("Message").isEmpty())
                            openUserSearch(jsonR.getJSONArray("Data"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (path.equals(urlGetGroups)) {
                    jsonR = r.getJson();
                    try {
                        JSONObject error = jsonR.getJSONObject("Error");
                        if (error.getString("Message").isEmpty())
                            openGroupSearch(jsonR.getJSONArray("Data"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (path.equals(urlDeleteIncident)) {
                    // Cleared before parsing, so even a malformed reply allows another delete.
                    deleteInProgress = false;
                    jsonR = r.getJson();
                    try {
                        JSONObject error = jsonR.getJSONObject("Error");
                        if (error.getString("Message").isEmpty()) {

                            QustomDialogBuilder alertDialogBuilder = app.createMessageDialog(R.drawable.ic_check_white_48dp, R.string.title_success, false);
                            alertDialogBuilder.messageView.setText(jsonR.getString("Message"));
                            alertDialogBuilder.show();

                            // Reloading rebuilds all circles, so the deleted zone disappears from
                            // the map.
                            loadZones();

                        } else {
                            QustomDialogBuilder alertDialogBuilder = app.createMessageDialog(R.drawable.ic_close_white_48dp, R.string.title_error, false);
                            alertDialogBuilder.messageView.setText(error.getString("Message"));
                            alertDialogBuilder.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (path.equals(urlCheckIncident)) {
                    jsonR = r.getJson();
                    try {
                        JSONObject error = jsonR.getJSONObject("Error");
                        if (error.getString("Message").isEmpty()) {
                            if (pendingAction.equals("remove")) {
                                deleteIncident(selectedZone);
                            } else if (pendingAction.equals("edit")) {
                                // Code 6 makes onActivityResult reload the zones when the edit
                                // screen returns.
                                Intent intent = new Intent(this, fr.solmetra.messenger.Activity.ZoneIncident.AjouterZone.class);
                                intent.putExtra("Zone", selectedZone);
                                startActivityForResult(intent, 6);
                            }
                        } else {
                            QustomDialogBuilder alertDialogBuilder = app.createMessageDialog(R.drawable.ic_close_white_48dp, R.string.title_error, false);
                            alertDialogBuilder.messageView.setText(error.getString("Message"));
                            alertDialogBuilder.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (path.equals(urlRequestUserPositions) || path.equals(urlRequestGroupPositions)) {
                    // User and group position requests share one handler: on success the server's
                    // top-level Message is shown as info, otherwise Error.Message is shown as an
                    // error.
                    jsonR = r.getJson();
                    try {
                        JSONObject error = jsonR.getJSONObject("Error");
                        QustomDialogBuilder alertDialogBuilder;
                        if (error.getString("Message").isEmpty()) {
                            alertDialogBuilder = app.createMessageDialog(R.drawable.ic_check_white_48dp, R.string.title_info, false);
                            alertDialogBuilder.messageView.setText(jsonR.getString("Message"));
                        } else {
                            alertDialogBuilder = app.createMessageDialog(R.drawable.ic_close_white_48dp, R.string.title_error, false);
                            alertDialogBuilder.messageView.setText(error.getString("Message"));
                        }
                        alertDialogBuilder.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (path.equals(urlRequestPositions)) {
                    jsonR = r.getJson();
                    try {
                        JSONObject error = jsonR.getJSONObject("Error");
                        // This reply is judged by Error.Code equal to 0, not by an empty message
                        // as the other replies are.
                        if (error.getInt("Code") == 0) {
                            QustomDialogBuilder alertDialogBuilder = app.createMessageDialog(R.drawable.ic_check_white_48dp, R.string.title_info, false);
                            alertDialogBuilder.messageView.setText(R.string.message_retour_demande_toute_positions);
                            alertDialogBuilder.iconView.setCircleBackgroundColor(app.accentColor);
                            alertDialogBuilder.show();
                        } else {
                            QustomDialogBuilder alertDialogBuilder = app.createMessageDialog(R.drawable.ic_close_white_48dp, R.string.title_error, false);
                            alertDialogBuilder.messageView.setText(error.getString("Message"));
                            alertDialogBuilder.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Replies with an unknown path are only logged.
                    Log.e("erreur", "path: " + path);
                }
            }
        }
        // Runs after every call, including replies that match no branch and responses that are not
        // routed at all.
        app.showProgress(false);
    }

    /**
     * Static, but acts only on the imageBlur of the activity passed in.
     */
    public static void setBlurVisible(final ZoneIncidentActivityOSM activity, boolean value) {
        // GONE also takes the image out of the layout, not just out of sight.
        activity.imageBlur.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    /**
     * Rebuilds zones and their map circles from the server list. An entry missing any field is
     * skipped. MonIncident equal to 1 marks the zone mine, and any other value leaves it false.
     */
    public final void showZones(JSONArray data) {
        // clear arrays
        zones.clear();

        for (int i = 0; i < data.length(); i++) {
            try {
                JSONObject entry = data.getJSONObject(i);
                // Every field listed here must be present; a JSONException skips the entry before
                // its circle is built.
                Slot zone = new Slot(entry.getInt("Id"), entry.getString("Adresse"), entry.getString("Date"), entry.getString("Heure"), entry.getString("Note"), entry.getInt("Notification"), entry.getInt("Rayon"));

                Polygon roundOverlay = new Polygon(mapView);
                // osmdroid builds the circle as a polygon of points around the zone's centre, with
                // zone.radius taken as metres.
                roundOverlay.setPoints(Polygon.pointsAsCircle(new GeoPoint(zone.latitude.floatValue(), zone.longitude.floatValue()), zone.radius));
                roundOverlay.getFillPaint().setColor(getResources().getColor(R.color.couleurZoneMap));
                roundOverlay.getOutlinePaint().setColor(getResources().getColor(R.color.couleurZoneMap));
                roundOverlay.getOutlinePaint().setStrokeWidth(2);
                // Tapping the circle opens a ZoneOsmInfoWindow tied to this zone.
                roundOverlay.setInfoWindow(new app.ui.zone.ZoneOsmInfoWindow(this, zone));
                zone.overlay = roundOverlay;

                zone.mine = entry.getInt("MonIncident") == 1;
                zones.add(zone);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // All overlays on the map are removed, not only earlier zone circles, and then the freshly
        // built zones, then the user markers, are added back. Until this point the old circles stay visible even though
        // the zones list was already emptied.
        mapView.getOverlays().clear();
        for (Slot zone : zones) {
            mapView.getOverlays().add(zone.overlay);
        }
        mapView.getOverlays().addAll(userMarkers);
        mapView.invalidate();

        // Only parsed zones are counted; five entries with one malformed give a title ending in
        // (4).
        String title = getString(R.string.title_activity_incident_number) + " (" + zones.size() + ")";

        app.setActionBarTitle(title);
    }
}
