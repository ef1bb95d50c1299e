/*
 * Shows incident zones and users' reported positions on a Google map, and lets the user ask the
 * server for more positions or edit and delete zones. onCreate builds the empty lists and the
 * floating buttons, gating some behind the admin and incident-creation preferences, then asks for
 * the map asynchronously. onMapReady stores the map and calls refreshZones. Every server call goes
 * through HttpRequestTask, and onApiResponse picks a handler by the response URL path: loadZones,
 * loadUserPositions, loadUsers, loadGroups or a result dialog. User and group pickers return
 * through onActivityResult, which sends the position request, while startZoneAction and the
 * checkIncident response share selectedZone and pendingAction.
 */
package fr.solmetra.messenger.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.appolica.interactiveinfowindow.InfoWindow;
import com.appolica.interactiveinfowindow.InfoWindowManager;
import com.appolica.interactiveinfowindow.customview.TouchInterceptFrameLayout;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import jp.wasabeef.blurry.Blurry;

import fr.solmetra.messenger.R;
import fr.solmetra.messenger.Activity.Functions.GroupSearch;
import fr.solmetra.messenger.Activity.Functions.UserSearch;
import fr.solmetra.messenger.Activity.ZoneIncident.AjouterZone;

import app.ui.listeners.OpenUserListListener;
import app.ui.listeners.RefreshPositionsListener;
import app.ui.listeners.LocationRequestDialogListener;
import app.ui.listeners.OpenAddZoneListener;
import app.ui.listeners.ToggleMapTypeListener;
import app.ui.listeners.LocationRequestListener;
import app.ui.listeners.OpenZoneListListener;
import app.ui.listeners.ZoneGmapMapClickListener;
import app.ui.listeners.ZoneGmapMarkerClickListener;
import app.ui.listeners.ZoneGmapLongClickListener;
import app.ui.listeners.ZoneGmapInfoWindowAdapter;
import app.ui.listeners.ZoneGmapToggleListener;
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

/**
 * Every field is public and each app.ui.listeners object is built with this activity, so those
 * listeners can read and change this state directly. The map arrives through the
 * OnMapReadyCallback contract, and any method that touches map must run after onMapReady.
 */
@SuppressWarnings("deprecation")
public class ZoneIncidentActivityGMAP extends BaseActivity implements OnMapReadyCallback {

    /**
     * onApiResponse compares each of these strings with the response URL's path. Each must
     * therefore equal exactly what http.url.getPath() returns for app.serverUrl plus the string.
     * The refresh, request-all, users and groups paths are never sent by a method here, but
     * onApiResponse still dispatches on them.
     */
    public String zonesPath = "/api/incidents/recupZones";
    public String refreshPositionsPath = "/api/incidents/refreshPositions";
    public String requestPositionsPath = "/api/incidents/demanderPositions";
    public String requestSpecificUsersPath = "/api/incidents/demanderPositionsUtilisateursSpecifiques";
    public String requestGroupsPositionsPath = "/api/incidents/demanderPositionsUtilisateursGroupes";
    public String usersPath = "/api/incidents/recupUtilisateurs";
    public String groupsPath = "/api/incidents/recupGroupes";
    public String checkIncidentPath = "/api/incidents/checkIncident";
    public String deleteIncidentPath = "/api/incidents/supprimerIncident";

    /**
     * zones, zoneMarkers and zoneCircles are rebuilt together by loadZones, with one marker and
     * one circle per parsed zone, each tagged with its Slot.
     */
    public ArrayList<Slot> zones;
    /**
     * Rebuilt from scratch by loadUserPositions. Each entry is also the tag of the matching map
     * marker in userMarkers.
     */
    public ArrayList<Marker> users;
    /**
     * loadUsers and loadGroups fill these before opening a picker. onActivityResult replaces them
     * with the returned list, sends the request and then sets them to null.
     */
    public ArrayList<Marker> selectedUsers;
    public ArrayList<LabelCounter> selectedGroups;
    /**
     * Written out in full because the imported Marker is app.model.Marker, not the map's marker
     * type.
     */
    public ArrayList<com.google.android.gms.maps.model.Marker> zoneMarkers;
    public ArrayList<com.google.android.gms.maps.model.Marker> userMarkers;
    public ArrayList<Circle> zoneCircles;

    // map view container
    public TouchInterceptFrameLayout mapContainer;

    /**
     * map stays null until onMapReady assigns it, so setBlurred, enableMyLocation, the loaders and
     * the menu actions all depend on that callback having run.
     */
    public SupportMapFragment mapFragment;
    public GoogleMap map;
    public ImageButton leftButton, rightButton;

    /**
     * Several of these buttons remain hidden and have no listener unless the admin or
     * CreerIncident preference allows them in onCreate.
     */
    public FloatingActionMenu fabMenu;
    public FloatingActionButton addZoneButton;
    public FloatingActionButton demandLocationButton;
    public FloatingActionButton focusLocationButton;
    public FloatingActionButton listUserButton;
    public FloatingActionButton refreshLocationButton;
    public FloatingActionButton mapTypeButton;
    public FloatingActionButton listIncidentButton;

    /**
     * Takes the map's place while setBlurred(true) is in effect and shows a darkened, blurred
     * snapshot of it.
     */
    public ImageView blurImage;
    /**
     * startZoneAction sets these before its request, and the checkIncident branch of onApiResponse
     * reads them later. A second call made before the first response arrives overwrites them, so
     * the later selection wins.
     */
    public Slot selectedZone = null;
    public String pendingAction;
    /**
     * clearInfoWindow hides this window and resets it to null.
     */
    public InfoWindow activeInfoWindow;
    public InfoWindowManager infoWindowManager;
    public InfoWindow.MarkerSpecification markerOffset;
    public Dialog dialog;
    public boolean locationDialogOpen = false;
    /**
     * deleteInProgress lets only one delete request be in flight. onApiResponse clears it when the
     * delete path answers, whether with data or with an error.
     */
    public boolean loading = false, deleteInProgress = false;
    public MenuItem mapMenuItem, satelliteMenuItem;
    /**
     * Scaled once in onCreate to 24 by 24 dp. loadUserPositions picks one per user by gender.
     */
    public Bitmap userLocationBitmap, womanLocationBitmap, unknownLocationBitmap;
    public BitmapDescriptor currentIcon, addPinIcon;
    public static final int DEFAULT_MODE = 0;
    /**
     * normalMapType follows the type chosen in the options menu. userListShown makes
     * loadUserPositions reveal the user-list button only once.
     */
    public boolean normalMapType = true, userListShown = false;

    /**
     * Swaps the map container for the blur image at once when blurred is true. The image itself is
     * filled later, when the map snapshot callback arrives. Passing false only swaps the
     * visibility back and leaves the last blurred image in blurImage.
     */
    public final void setBlurred(boolean blurred) {
        if (blurred) {
            mapContainer.setVisibility(View.GONE);
            blurImage.setVisibility(View.VISIBLE);
            // take a snapshot of the map and show it darkened and blurred
            GoogleMap.SnapshotReadyCallback snapshotReady = new GoogleMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap bitmap) {
                    Blurry.Composer blurComposer = Blurry.with(ZoneIncidentActivityGMAP.this);
                    Canvas canvas = new Canvas(bitmap);
                    Paint paint = new Paint();
                    // LightingColorFilter multiplies each RGB channel by the multiplier byte over
                    // 255 and adds the second value. With 0x7F, which is 127, and zero added, a
                    // channel of 200 becomes about 100, so the snapshot is roughly halved in
                    // brightness. Alpha is left unchanged.
                    ColorFilter filter = new LightingColorFilter(0xFF7F7F7F, 0x00000000);
                    paint.setColorFilter(filter);
                    // Draws the bitmap over itself through the filtered paint, so the darkening is
                    // written into the snapshot itself before Blurry reads it.
                    canvas.drawBitmap(bitmap, new Matrix(), paint);
                    // Blurry runs with its default radius and sampling and places the result in
                    // blurImage.
                    blurComposer.from(bitmap).into(blurImage);
                }
            };
            // The request returns at once and the callback runs later, so the visibility swap
            // above happens before the image exists.
            map.snapshot(snapshotReady);
        } else {
            mapContainer.setVisibility(View.VISIBLE);
            blurImage.setVisibility(View.GONE);
        }
    }

    /**
     * Called at the start of onApiResponse and onActivityResult so that no info window stays over
     * a changed map. Hiding is not animated because of the false argument. If hide throws, the
     * exception is logged and activeInfoWindow keeps its value, because the reset comes after the
     * call.
     */
    public final void clearInfoWindow() {
        if (activeInfoWindow != null) {
            try {
                infoWindowManager.hide(activeInfoWindow, false);
                activeInfoWindow = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // enable my location layer of gmap map
    public void enableMyLocation() {
        // Does nothing unless the app is set to send its GPS position. It never asks for
        // permission, so the location layer turns on only once permission was granted earlier, for
        // example through the onRequestPermissionsResult path.
        if (app.sendGpsPosition) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Turning on the location layer without a granted location permission makes the
                // Maps SDK throw a SecurityException, so the permission check above is required.
                map.setMyLocationEnabled(true);
            }
        }
    }

    // load group list and open group selection
    public final void loadGroups(JSONArray msgDatas) {
        // Builds a new LabelCounter list from the "Id" and "Nom" keys and opens GroupSearch with
        // it. An entry missing either key is logged and skipped. The counter advances only after
        // both reads succeed, so the numbers stay continuous: with three entries where the second
        // lacks "Nom", the groups get 0 and 1.
        selectedGroups = new ArrayList<LabelCounter>();
        int count = 0;
        // parse json data
        for (int i = 0; i < msgDatas.length(); i++) {
            try {
                JSONObject entry = msgDatas.getJSONObject(i);
                String groupId = entry.getString("Id");
                String groupName = entry.getString("Nom");
                LabelCounter newGroup = new LabelCounter(groupId, groupName, count++);
                selectedGroups.add(newGroup);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent(this, GroupSearch.class);
        intent.putExtra("List", selectedGroups);
        intent.putExtra("forceRecherche", true);
        intent.putExtra("iconeAvion", true);
        // Request code 5 is matched by case 5 in onActivityResult, which sends the positions
        // request for the groups the user picked.
        startActivityForResult(intent, 5);
    }

    // load user list and open user selection
    public final void loadUsers(JSONArray msgDatas) {
        // Builds the pickable user list from "NomPrenom" and "IdCommun". The counter is used as
        // soon as the name parses, so an entry whose "IdCommun" read fails uses up a number:
        // entries A, B (bad id) and C give A 0 and C 2.
        selectedUsers = new ArrayList<Marker>();
        int count = 0;
        // parse json data
        for (int i = 0; i < msgDatas.length(); i++) {
            try {
                JSONObject entry = msgDatas.getJSONObject(i);
                String userName = entry.getString("NomPrenom");
                Marker newMarker = new Marker(userName, count++);
                newMarker.commonId = entry.getInt("IdCommun");
                selectedUsers.add(newMarker);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent(this, UserSearch.class);
        intent.putExtra("List", selectedUsers);
        intent.putExtra("forceRecherche", true);
        intent.putExtra("iconeAvion", true);
        // Request code 4 is matched by case 4 in onActivityResult. That is unrelated to the
        // permission request code 4, which arrives in onRequestPermissionsResult instead.
        startActivityForResult(intent, 4);
    }

    // show the received user positions on the map
    public final void loadUserPositions(JSONArray msgDatas) {
        // init users arraylist
        users.clear();
        // Rebuilds users and their map markers from the server data. A user is added only when
        // every key parses and setCoordinates succeeds. As in loadUsers, the counter advances once
        // the name parses, so a later failure leaves a gap in the numbering.
        Marker newMarker;
        int count = 0;
        // parse json data
        for (int i = 0; i < msgDatas.length(); i++) {
            try {
                // get data
                JSONObject entry = msgDatas.getJSONObject(i);
                String userName = entry.getString("NomPrenom");
                newMarker = new Marker(userName, count++);
                newMarker.dateTime = entry.getString("DateHeure");
                newMarker.gender = entry.getInt("Genre");
                newMarker.commonId = entry.getInt("IdCommun");
                newMarker.setCoordinates(entry.getString("Position"));
                // save them to users objects list
                users.add(newMarker);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // clear older pos
        for (int i = 0; i < userMarkers.size(); i++) {
            // getClass() equality excludes subclasses, so remove() runs only for points whose attached
            // object is exactly a Marker. The list is emptied either way.
            if (userMarkers.get(i).getTag().getClass() == Marker.class) {
                userMarkers.get(i).remove();
            }
        }
        // Only user markers are cleared here. Zone markers and circles live in their own lists and
        // stay on the map.
        userMarkers.clear();
        // show newer one
        for (int i = 0; i < users.size(); i++) {
            Marker user = users.get(i);
            LatLng loc = new LatLng(user.latitude, user.longitude);
            // gender holds the "Genre" value. 1 picks the user bitmap, 2 or 3 the woman bitmap,
            // and anything else the unknown bitmap.
            if (user.gender == 1) {
                currentIcon = BitmapDescriptorFactory.fromBitmap(userLocationBitmap);
            } else if (user.gender == 2 || user.gender == 3) {
                currentIcon = BitmapDescriptorFactory.fromBitmap(womanLocationBitmap);
            } else {
                currentIcon = BitmapDescriptorFactory.fromBitmap(unknownLocationBitmap);
            }
            // The text is the name, a newline, then the "DateHeure" string with "(GMT)"
            // appended with no space, as in "X\nY(GMT)".
            String details = user.name + "\n" + user.dateTime + "(GMT)";
            MarkerOptions placeOptions = new MarkerOptions();
            placeOptions.position(loc);
            placeOptions.title(details);
            com.google.android.gms.maps.model.Marker point = map.addMarker(placeOptions);
            point.setIcon(currentIcon);
            // attach the user to the marker
            point.setTag(user);
            userMarkers.add(point);
        }
        // The button gets its click listener in onCreate only for admins, but it is made visible
        // here, on the first position load. It stays visible after that.
        if (!userListShown) {
            userListShown = true;
            listUserButton.setVisibility(View.VISIBLE);
        }
    }

    // load zones list near your actual gsp position
    public final void loadZones(JSONArray msgDatas) {
        // init zones arraylist
        zones.clear();
        // parse json data
        for (int i = 0; i < msgDatas.length(); i++) {
            try {
                // get data
                JSONObject entry = msgDatas.getJSONObject(i);
                // The Slot is built from seven keys, and the zone is dropped if any of them or
                // "MonIncident" is missing or mistyped. A dropped entry gets no marker or circle
                // and does not count in the title below.
                Slot newZone = new Slot(entry.getInt("Id"), entry.getString("Adresse"), entry.getString("Date"),
                        entry.getString("Heure"), entry.getString("Note"), entry.getInt("Notification"), entry.getInt("Rayon"));
                // mine is true only when "MonIncident" is exactly 1.
                newZone.mine = (entry.getInt("MonIncident") == 1);
                // save them to zones objects list
                zones.add(newZone);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // clear older zones
        for (int i = 0; i < zoneMarkers.size(); i++) {
            // Old markers and circles are removed from the map before new ones are drawn, so the
            // three zone lists always match after a load and a refresh never doubles the pins.
            zoneMarkers.get(i).remove();
        }
        zoneMarkers.clear();
        // clear older circles
        for (int i = 0; i < zoneCircles.size(); i++) {
            Circle oldCircle = zoneCircles.get(i);
            oldCircle.remove();
        }
        zoneCircles.clear();
        // show newer one
        for (Slot slot : zones) {
            // Slot.latitude and Slot.longitude are both narrowed to
            // float first.
            LatLng loc = new LatLng(slot.latitude.floatValue(), slot.longitude.floatValue());
            MarkerOptions placeOptions = new MarkerOptions();
            placeOptions.position(loc);
            placeOptions.title(slot.note);
            com.google.android.gms.maps.model.Marker point = map.addMarker(placeOptions);
            point.setIcon(addPinIcon);
            // attach the zone to the marker
            point.setTag(slot);
            zoneMarkers.add(point);
            // add circle
            CircleOptions circleOptions = new CircleOptions();
            circleOptions.center(loc);
            // The Maps SDK takes circle radii in metres, so a "Rayon" of 500 draws a 500 m circle
            // around the pin.
            circleOptions.radius(slot.radius);
            // Fill and stroke share one color, so the 2 px outline does not stand out from the
            // filled area.
            circleOptions.fillColor(getResources().getColor(R.color.couleurZoneMap));
            circleOptions.strokeColor(getResources().getColor(R.color.couleurZoneMap));
            circleOptions.strokeWidth(2.0F);
            // show circle
            Circle circle = map.addCircle(circleOptions);
            circle.setTag(slot);
            zoneCircles.add(circle);
        }
        // The title shows the count of zones that parsed. For example, three parsed zones give the
        // incident-number title followed by " (3)".
        String title = getString(R.string.title_activity_incident_number) + " (" + zones.size() + ")";
        app.setActionBarTitle(title);
        // configure map ui settings
        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setMapToolbarEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(true);
        // register map listeners
        map.setInfoWindowAdapter(new ZoneGmapInfoWindowAdapter(this));
        map.setOnMapClickListener(new ZoneGmapMapClickListener(this));
        map.setOnMarkerClickListener(new ZoneGmapMarkerClickListener(this));
        // The preference is stored as a string, and only "1" enables long-press. Later loads never
        // remove a long-click listener once it is set.
        if (userPrefs.getString("CreerIncident", "0").equals("1")) {
            map.setOnMapLongClickListener(new ZoneGmapLongClickListener(this));
        }
    }

    /**
     * The marker's tag must be a Slot, so this applies only to zone markers, never to user
     * markers. The server's checkIncident reply decides whether pendingAction goes ahead: "remove"
     * leads to deleteIncident and "edit" opens AjouterZone.
     */
    public void startZoneAction(com.google.android.gms.maps.model.Marker marker, String action) {
        selectedZone = (Slot) marker.getTag();
        pendingAction = action;
        HttpRequestTask httpTask = new HttpRequestTask(ZoneIncidentActivityGMAP.this);
        HttpRequest httpRequest = new HttpRequest(app.serverUrl + checkIncidentPath);
        // add params
        httpRequest.addParam("Token", settingsPrefs.getString("Token", ""));
        // The numeric id is sent as text by joining it with an empty string.
        httpRequest.addParam("IdIncident", selectedZone.id + "");
        // run thread
        httpTask.execute(httpRequest);
    }

    public void deleteIncident(Slot incident) {
        // A second tap while a delete is pending is dropped quietly. onApiResponse resets the flag
        // when the delete path answers.
        if (deleteInProgress) return;
        deleteInProgress = true;
        HttpRequestTask httpTask = new HttpRequestTask(this);
        HttpRequest httpRequest = new HttpRequest(app.serverUrl + deleteIncidentPath);
        // add params
        httpRequest.addParam("Token", settingsPrefs.getString("Token", ""));
        httpRequest.addParam("IdIncident", incident.id + "");
        // run thread
        httpTask.execute(httpRequest);
    }

    /**
     * Every result first removes the blur, any info window and the open button menu, whatever the
     * request code. Codes 1 and 6 refresh the zones even when the result is not RESULT_OK. Codes 2
     * and 3 center the map at zoom 13 on the returned zone or user. Codes 4 and 5 send position
     * requests.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        setBlurred(false);
        clearInfoWindow();
        Log.e(tag, "resultCode: " + resultCode);
        fabMenu.close(false);
        switch (requestCode) {
            case 1:
                // refresh zones
                refreshZones();
                break;
            case 2:
                // With RESULT_OK the code reads extras from data at once, so that result must
                // carry an Intent.
                if (resultCode == RESULT_OK) {
                    if ((data.hasExtra("Zone"))) {
                        clearInfoWindow();
                        Slot z = data.getParcelableExtra("Zone");
                        LatLng center = new LatLng(z.latitude.floatValue(), z.longitude.floatValue());
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 13));
                    }
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    if ((data.hasExtra("User"))) {
                        clearInfoWindow();
                        Marker u = data.getParcelableExtra("User");
                        LatLng center = new LatLng(u.latitude, u.longitude);
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 13));
                    }
                }
                break;
            case 4:
                if ((resultCode == RESULT_OK) && (data.hasExtra("List"))) {
                    // An empty returned list sends nothing and shows no dialog. In that case
                    // selectedUsers keeps the list loadUsers built.
                    if (data.getParcelableArrayListExtra("List").size() > 0) {
                        selectedUsers = data.getParcelableArrayListExtra("List");
                        Log.e("demande", "position user");
                        // request GPS position from the selected users
                        HttpRequestTask httpTask = new HttpRequestTask(this);
                        HttpRequest httpRequest = new HttpRequest(app.serverUrl + requestSpecificUsersPath);
                        // add params
                        httpRequest.addParam("Token", settingsPrefs.getString("Token", ""));
                        // If no company id is stored, 0 is sent.
                        httpRequest.addParam("IdSociete", societePrefs.getInt("IdSociete", 0) + "");
                        // list all selected recipient
                        ArrayList<String> tabIds = new ArrayList<>();
                        // Only users with selected set are sent, identified by commonId, which
                        // loadUsers filled from "IdCommun".
                        for (int i = 0; i < selectedUsers.size(); i++) {
                            Marker u = selectedUsers.get(i);
                            if (u.selected) {
                                tabIds.add(u.commonId + "");
                            }
                        }
                        // no recipient selected
                        if (tabIds.isEmpty()) {
                            QustomDialogBuilder qustomDialogBuilder = app.createMessageDialog(R.drawable.ic_close_white_48dp, R.string.title_error, false);
                            qustomDialogBuilder.messageView.setText(R.string.message_erreur_utilisateur);
                            qustomDialogBuilder.show();
                        } else {
                            // add list of contacts
                            httpRequest.listParams.put("TabUtilisateurs[]", tabIds);
                            // run thread
                            httpTask.execute(httpRequest);
                        }
                        // Cleared after both outcomes, so the next picker starts from a new list
                        // built by loadUsers.
                        selectedUsers = null;
                    }
                }
                break;
            case 5:
                if ((resultCode == RESULT_OK) && (data.hasExtra("List"))) {
                    if (data.getParcelableArrayListExtra("List").size() > 0) {
                        selectedGroups = data.getParcelableArrayListExtra("List");
                        // request GPS position from the selected groups
                        HttpRequestTask httpTask = new HttpRequestTask(this);
                        HttpRequest httpRequest = new HttpRequest(app.serverUrl + requestGroupsPositionsPath);
                        // add params
                        httpRequest.addParam("Token", settingsPrefs.getString("Token", ""));
                        httpRequest.addParam("IdSociete", societePrefs.getInt("IdSociete", 0) + "");
                        // list all selected recipient
                        ArrayList<String> tabIds = new ArrayList<String>();
                        for (int i = 0; i < selectedGroups.size(); i++) {
                            LabelCounter group = selectedGroups.get(i);
                            // Groups are chosen by their active flag, not by a selected flag as
                            // users are, and each one is sent as its name field in "TabGroupes[]".
                            if (group.active) {
                                tabIds.add(group.name);
                            }
                        }
                        // no recipient selected
                        if (tabIds.isEmpty()) {
                            QustomDialogBuilder qustomDialogBuilder = app.createMessageDialog(R.drawable.ic_close_white_48dp, R.string.title_error, false);
                            qustomDialogBuilder.messageView.setText(R.string.message_erreur_groupe);
                            qustomDialogBuilder.show();
                        } else {
                            // add list of contacts
                            httpRequest.listParams.put("TabGroupes[]", tabIds);
                            // run thread
                            httpTask.execute(httpRequest);
                        }
                        selectedGroups = null;
                    }
                }
                break;
            // Code 6 is the edit screen launched from the checkIncident response. Reloading shows
            // any changes to the zone.
            case 6:
                refreshZones();
                break;

        }

        // The base class gets the result only after this class has handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The lists are created before getMapAsync so that they already exist when onMapReady calls
     * refreshZones and the loaders clear them. The map and its info-window manager share
     * mapContainer, and the manager gets the map itself later, in onMapReady.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // base context view
        setContentView(R.layout.activity_zone_incident_gmap);
        zones = new ArrayList<Slot>();
        users = new ArrayList<Marker>();
        zoneMarkers = new ArrayList<com.google.android.gms.maps.model.Marker>();
        userMarkers = new ArrayList<com.google.android.gms.maps.model.Marker>();
        zoneCircles = new ArrayList<Circle>();
        addZoneButton = (FloatingActionButton) findViewById(R.id.map_add_zone);
        fabMenu = (FloatingActionMenu) findViewById(R.id.map_menu);
        focusLocationButton = (FloatingActionButton) findViewById(R.id.map_focus_loc);
        listIncidentButton = (FloatingActionButton) findViewById(R.id.map_list_incident);
        refreshLocationButton = (FloatingActionButton) findViewById(R.id.map_refresh_loc);
        listUserButton = (FloatingActionButton) findViewById(R.id.map_list_user);
        demandLocationButton = (FloatingActionButton) findViewById(R.id.map_demander_loc);
        mapTypeButton = (FloatingActionButton) findViewById(R.id.map_type_change);
        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.root_view);
        blurImage = (ImageView) findViewById(R.id.imageBlur);
        // add google gps map
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.incident_map);
        // Hands this activity to the fragment. onMapReady() below is where the map arrives.
        mapFragment.getMapAsync(ZoneIncidentActivityGMAP.this);
        mapContainer = (TouchInterceptFrameLayout) findViewById(R.id.mapViewContainer);
        infoWindowManager = new InfoWindowManager(getSupportFragmentManager());
        // The manager is tied to the container and the saved state here. onMapReady then calls its
        // onMapReady, and it needs both calls before it can show windows.
        infoWindowManager.onParentViewCreated(mapContainer, savedInstanceState);
        app.setActionBarTitle(getString(R.string.title_activity_zone_incident));
        // add markers icon
        int markerHeight = Math.round(24 * app.density);
        int pinHeight = Math.round(24 * app.density);
        int markerWidth = Math.round(24 * app.density);
        int pinWidth = Math.round(36 * app.density);
        // add button icon
        int buttonIconHeight = Math.round(36 * app.density);
        int buttonIconWidth = Math.round(36 * app.density);
        // add marker icon
        demandLocationButton.setImageBitmap(app.getScaledBitmap(R.drawable.map_marker_36dp, buttonIconWidth, buttonIconHeight));
        // The map-type button uses the pin size of 36 by 24 dp, not the 36 by 36 dp button size
        // used above.
        mapTypeButton.setImageBitmap(app.getScaledBitmap(R.drawable.icons8_world_map_36dp, pinWidth, pinHeight));
        addPinIcon = BitmapDescriptorFactory.fromBitmap(app.getScaledBitmap(R.drawable.add_pin, pinWidth, pinHeight));
        userLocationBitmap = app.getScaledBitmap(R.drawable.user_location, markerWidth, markerHeight);
        womanLocationBitmap = app.getScaledBitmap(R.drawable.user_location_woman, markerWidth, markerHeight);
        unknownLocationBitmap = app.getScaledBitmap(R.drawable.user_location_unknow, markerWidth, markerHeight);
        // make menu auto closed
        fabMenu.setClosedOnTouchOutside(true);
        // colors
        fabMenu.setMenuButtonColorNormal(app.accentColor);
        fabMenu.setMenuButtonColorPressed(app.accentColor);
        // Set up a listener that receives events when the Menu Button is clicked
        fabMenu.setOnMenuButtonClickListener(new ZoneGmapToggleListener(this));
        // config big buttons
        if (societePrefs.getInt("IsAdmin", 0) == 1) {
            listUserButton.setColorPressed(app.accentColor);
            listUserButton.setOnClickListener(new OpenUserListListener(this));
            refreshLocationButton.setColorPressed(app.accentColor);
            refreshLocationButton.setVisibility(View.VISIBLE);
            refreshLocationButton.setOnClickListener(new RefreshPositionsListener(this));
            demandLocationButton.setColorPressed(app.accentColor);
            demandLocationButton.setVisibility(View.VISIBLE);
            demandLocationButton.setOnClickListener(new LocationRequestDialogListener(this));
        }
        // Uses the same string preference as the long-press check in loadZones. Without it, the
        // add-zone button stays hidden and has no listener.
        if (userPrefs.getString("CreerIncident", "0").equals("1")) {
            Log.e("CreerIncident", "true");
            addZoneButton.setColorPressed(app.accentColor);
            addZoneButton.setVisibility(View.VISIBLE);
            addZoneButton.setOnClickListener(new OpenAddZoneListener(this));
        }
        // These three buttons are set up for every user, whatever their role.
        mapTypeButton.setColorPressed(app.accentColor);
        mapTypeButton.setOnClickListener(new ToggleMapTypeListener(this));
        focusLocationButton.setColorPressed(app.accentColor);
        focusLocationButton.setOnClickListener(new LocationRequestListener(this));
        listIncidentButton.setColorPressed(app.accentColor);
        listIncidentButton.setOnClickListener(new OpenZoneListListener(this));
    }

    // go back to my location
    public void moveToMyLocation() {
        // Needs app.location to hold a fix whenever sendGpsPosition is true, because the camera
        // move reads its latitude and longitude directly.
        enableMyLocation();
        if (app.sendGpsPosition) {
            // move camera to my location
            LatLng center = new LatLng(app.location.getLatitude(), app.location.getLongitude());
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 13));
        }
    }

    // send http request to refresh zones arraylist
    public void refreshZones() {
        // no multi click
        listIncidentButton.setEnabled(false);
        // Both buttons stay disabled until onApiResponse answers for zonesPath, and they are
        // re-enabled there on success, on a parse failure and on a transport error. The add-zone
        // button is disabled even when it is hidden.
        addZoneButton.setEnabled(false);
        HttpRequestTask httpTask = new HttpRequestTask(this);
        HttpRequest httpRequest = new HttpRequest(app.serverUrl + zonesPath);
        // add params
        httpRequest.addParam("Token", settingsPrefs.getString("Token", ""));
        httpRequest.addParam("IdSociete", societePrefs.getInt("IdSociete", 0) + "");
        // run thread
        httpTask.execute(httpRequest);
    }

    /**
     * Expects exactly one HttpRequest in result. Any other shape skips dispatch but still hides
     * the progress indicator at the end. In most branches an empty Error.Message means success.
     * The zone, position, user and group loads ignore a non-empty message without a dialog, while
     * the other branches show it.
     */
    @Override
    public void onApiResponse(Object... result) {
        // close any open info window
        clearInfoWindow();
        super.onApiResponse(result);
        // if not only null
        if ((result != null) && (result.length == 1)) {
            // get json result
            HttpRequest http = (HttpRequest) result[0];
            // Only the URL path is compared, without host or query. If app.serverUrl carried its
            // own path prefix, no branch would match and the response would fall to the
            // unknown-path log.
            String path = http.url.getPath();
            // On a transport error none of the branches below run; the buttons and the delete flag
            // held by the failed request are released, so the user can try again.
            if (http.error != null) {
                Log.e("ERREUR", "retour d'erreur");
                if (path.equals(zonesPath)) {
                    listIncidentButton.setEnabled(true);
                    addZoneButton.setEnabled(true);
                } else if (path.equals(refreshPositionsPath)) {
                    refreshLocationButton.setEnabled(true);
                } else if (path.equals(deleteIncidentPath)) {
                    deleteInProgress = false;
                }
            } else {
                // répondre à la demande zones
                if (path.equals(zonesPath)) {
                    // Buttons are re-enabled after the try block, so even a malformed reply frees
                    // them.
                    JSONObject msg = http.getJson();
                    try {
                        JSONObject msgError = msg.getJSONObject("Error");
                        String errorLbl = msgError.getString("Message");
                        if (errorLbl.isEmpty()) {
                            JSONArray msgDatas = msg.getJSONArray("Data");
                            // load zones list near your actual gsp position
                            loadZones(msgDatas);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // allow multi click
                    listIncidentButton.setEnabled(true);
                    addZoneButton.setEnabled(true);
                } else if (path.equals(refreshPositionsPath)) {
                    JSONObject msg = http.getJson();
                    try {
                        JSONObject msgError = msg.getJSONObject("Error");
                        String errorLbl = msgError.getString("Message");
                        if (errorLbl.isEmpty()) {
                            JSONArray msgDatas = msg.getJSONArray("Data");
                            // show the user positions
                            loadUserPositions(msgDatas);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // allow multi click
                    refreshLocationButton.setEnabled(true);
                } else if (path.equals(usersPath)) {
                    JSONObject msg = http.getJson();
                    try {
                        JSONObject msgError = msg.getJSONObject("Error");
                        String errorLbl = msgError.getString("Message");
                        if (errorLbl.isEmpty()) {
                            JSONArray msgDatas = msg.getJSONArray("Data");
                            // open the user selection
                            loadUsers(msgDatas);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (path.equals(groupsPath)) {
                    JSONObject msg = http.getJson();
                    try {
                        JSONObject msgError = msg.getJSONObject("Error");
                        String errorLbl = msgError.getString("Message");
                        if (errorLbl.isEmpty()) {
                            JSONArray msgDatas = msg.getJSONArray("Data");
                            // open the group selection
                            loadGroups(msgDatas);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (path.equals(deleteIncidentPath)) {
                    // allow multi deleteIncident
                    deleteInProgress = false;
                    // get json result
                    JSONObject msg = http.getJson();
                    // deleteInProgress was cleared before parsing, so a reply that fails to parse
                    // still allows the next delete.
                    try {
                        JSONObject msgError = msg.getJSONObject("Error");
                        String errorLbl = msgError.getString("Message");
                        if (errorLbl.isEmpty()) {
                            // show good result
                            QustomDialogBuilder qustomDialogBuilder = app.createMessageDialog(R.drawable.ic_check_white_48dp, R.string.title_success, false);
                            String resultMsg = msg.getString("Message");
                            qustomDialogBuilder.messageView.setText(resultMsg);
                            qustomDialogBuilder.show();
                            // After a successful delete, zones are reloaded so the removed
                            // incident's marker and circle disappear.
                            refreshZones();
                        } else {
                            // show error
                            QustomDialogBuilder qustomDialogBuilder = app.createMessageDialog(R.drawable.ic_close_white_48dp, R.string.title_error, false);
                            qustomDialogBuilder.messageView.setText(errorLbl);
                            qustomDialogBuilder.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (path.equals(checkIncidentPath)) {
                    // get json result
                    JSONObject msg = http.getJson();
                    try {
                        JSONObject msgError = msg.getJSONObject("Error");
                        String errorLbl = msgError.getString("Message");
                        if (errorLbl.isEmpty()) {
                            // Only "remove" and "edit" do anything. Any other pendingAction value
                            // leaves the checkIncident reply with no effect.
                            if (pendingAction.equals("remove")) {
                                clearInfoWindow();
                                deleteIncident(selectedZone);
                            } else if (pendingAction.equals("edit")) {
                                // edit incident on a google gmap
                                Intent intent = new Intent(this, AjouterZone.class);
                                intent.putExtra("Zone", selectedZone);
                                // Code 6 brings the result back to onActivityResult, which reloads
                                // the zones.
                                startActivityForResult(intent, 6);
                            }
                        } else {
                            // show error
                            QustomDialogBuilder qustomDialogBuilder = app.createMessageDialog(R.drawable.ic_close_white_48dp, R.string.title_error, false);
                            qustomDialogBuilder.messageView.setText(errorLbl);
                            qustomDialogBuilder.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ((path.equals(requestSpecificUsersPath)) || (path.equals(requestGroupsPositionsPath))) {
                    // get json result
                    JSONObject msg = http.getJson();
                    try {
                        JSONObject msgError = msg.getJSONObject("Error");
                        String errorLbl = msgError.getString("Message");
                        if (errorLbl.isEmpty()) {
                            // show result message
                            QustomDialogBuilder qustomDialogBuilder = app.createMessageDialog(R.drawable.ic_check_white_48dp, R.string.title_info, false);
                            qustomDialogBuilder.messageView.setText(msg.getString("Message"));
                            qustomDialogBuilder.show();
                        } else {
                            // show error
                            QustomDialogBuilder qustomDialogBuilder = app.createMessageDialog(R.drawable.ic_close_white_48dp, R.string.title_error, false);
                            qustomDialogBuilder.messageView.setText(errorLbl);
                            qustomDialogBuilder.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (path.equals(requestPositionsPath)) {
                    // get json result
                    JSONObject msg = http.getJson();
                    try {
                        JSONObject msgError = msg.getJSONObject("Error");
                        // Unlike the other branches, this reply's success is judged by the numeric
                        // Error.Code, where 0 means success, and not by an empty message.
                        int errorCode = msgError.getInt("Code");
                        if (errorCode == 0) {
                            // show good result
                            QustomDialogBuilder qustomDialogBuilder = app.createMessageDialog(R.drawable.ic_check_white_48dp, R.string.title_info, false);
                            qustomDialogBuilder.messageView.setText(R.string.message_retour_demande_toute_positions);
                            qustomDialogBuilder.iconView.setCircleBackgroundColor(app.accentColor);
                            qustomDialogBuilder.show();
                        } else {
                            // show error
                            QustomDialogBuilder qustomDialogBuilder = app.createMessageDialog(R.drawable.ic_close_white_48dp, R.string.title_error, false);
                            qustomDialogBuilder.messageView.setText(msgError.getString("Message"));
                            qustomDialogBuilder.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A reply whose path matches no constant above is only logged.
                    Log.e("erreur", "path: " + path);
                }

            }
        }
        // remove progress dialog
        app.showProgress(false);
    }

    // in case user accept or reject permission
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Only permission request code 4 is handled, and it is passed to
        // app.handlePermissionResult. When that returns true, app.checkGps runs and the location
        // flow continues.
        if (requestCode == 4) {
            if (app.handlePermissionResult(requestCode, permissions, grantResults)) {
                // enable my location
                Log.e("retour", "demande GPS map");
                app.checkGps(true, false);
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // map is assigned before anything else, because refreshZones, its response handler and
        // enableMyLocation all use it.
        map = googleMap;
        infoWindowManager.onMapReady(map);
        // getDimension returns pixels as a float, and the int cast truncates, so 12.75 px becomes
        // 12. The two values set where info windows sit relative to a marker.
        int arrowLeftOffsetX = (int) getResources().getDimension(R.dimen.marker_offset_x);
        int arrowLeftOffsetY = (int) getResources().getDimension(R.dimen.marker_offset_y);
        markerOffset = new InfoWindow.MarkerSpecification(arrowLeftOffsetX, arrowLeftOffsetY);
        // send http request to refresh zones arraylist
        refreshZones();
        Log.e("map", "démarré");
        // enable my location layer
        enableMyLocation();
    }

    // Override OnCreateOptionsMenu to add items menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_zone_incident, menu);
        // The refresh, satellite and map items are all hidden when the menu is created.
        // onOptionsItemSelected swaps the satellite and map items so that, after a switch, only
        // the one for the other map type is visible.
        satelliteMenuItem = menu.findItem(R.id.action_satellite);
        mapMenuItem = menu.findItem(R.id.action_map);
        MenuItem refreshItem = menu.findItem(R.id.action_refresh_zones);
        // hide them
        refreshItem.setVisible(false);
        satelliteMenuItem.setVisible(false);
        mapMenuItem.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    // manage button press
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true. Other items go to the base class, and the map-type cases
        // need map to be set already.
        int id = item.getItemId();
        switch (id) {
            case R.id.action_refresh_zones:
                refreshZones();
                return true;
            case R.id.action_satellite:
                // normalMapType is kept in step with the map type set just below.
                normalMapType = false;
                satelliteMenuItem.setVisible(false);
                mapMenuItem.setVisible(true);
                // satellite map type
                map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                return true;
            case R.id.action_map:
                normalMapType = true;
                mapMenuItem.setVisible(false);
                satelliteMenuItem.setVisible(true);
                // normal map type
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
