/*
 * Drives a form that creates or edits an incident zone and sends it to the server. onCreate binds
 * the views and starts a request for the pre-registered zones. It fills in a default date, time
 * and radius, then lets a "Zone" extra (edit mode) or a "localisation" extra override fields. Both
 * server replies arrive in onApiResponse, which tells them apart by URL path. Saving in
 * onOptionsItemSelected shows progress and hides the action menu, and onApiResponse restores both.
 * The picker, search, seek bar and switch listeners receive this activity, whose fields and show
 * methods are public.
 */
package fr.solmetra.messenger.Activity.ZoneIncident;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.maps.model.LatLng;

import fr.solmetra.messenger.R;

import app.ui.zone.RadiusSeekBarListener;
import app.ui.zone.LocationRequestClickListener;
import app.ui.zone.ZoneCheckedChangeListener;
import app.ui.zone.AddressSearchClickListener;
import app.ui.zone.DatePickerClickListener;
import app.ui.zone.TimePickerClickListener;
import app.activity.BaseActivity;
import app.core.HttpRequestTask;
import app.core.QustomDialogBuilder;
import app.dialog.DatePickerFragment;
import app.dialog.TimePickerFragment;
import app.model.HttpRequest;
import app.model.Slot;
import app.model.TitledText;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for creating or editing an incident zone. It loads the pre-registered zones when it opens,
 * and on save it posts the form to the add endpoint. An id of 0 creates a zone; the edited zone's
 * id updates that zone.
 */
public class AjouterZone extends BaseActivity {
    /**
     * Filled by appending entries from the newIncident reply, and replaced by the list returned to
     * onActivityResult.
     */
    public ArrayList<TitledText> preRegisteredZones = new ArrayList<>();
    /**
     * Within this class it is only assigned, to false, in onActivityResult.
     */
    public boolean zoneSelected = false;
    /**
     * Null unless the activity was started with a "Zone" extra; when set, the save sends its id
     * instead of 0.
     */
    public Slot editedZone;
    public LinearLayout preRegisteredLayout;
    public FloatingActionMenu actionMenu;
    public EditText addressText;
    public EditText descriptionText;
    public TextView dateText;
    public TextView timeText;
    public LinearLayout dateLayout;
    public LinearLayout timeLayout;
    public Switch notificationSwitch;
    public FloatingActionButton focusLocationButton;
    public TextView radiusText;
    /**
     * radius is the value shown in radiusText and sent on save. radiusMax comes from configuration
     * in onCreate, and a value of 0 leaves the seek bar as laid out. radiusStep keeps 25 unless a
     * maximum is configured.
     */
    public int radius = 0, radiusMax = 0, radiusStep = 25;
    public SeekBar radiusSeekBar;
    /**
     * Sent as "true" or "false" text in the save data; this class does not assign it after
     * construction.
     */
    public boolean notification = false;
    /**
     * Only the path parts are compared with res.url.getPath() in onApiResponse, so they carry no
     * serverUrl prefix.
     */
    public String newIncidentUrl = "/api/incidents/nouvelIncident", addIncidentUrl = "/api/incidents/ajouterIncident";

    /**
     * Escapes text for use inside a quoted value. A quote, backslash or slash gets a leading
     * backslash, and backspace, form feed, newline, carriage return and tab become two-character
     * escapes; every other character is copied as is. For example a"b/c becomes a\"b\/c, and an
     * empty string gives an empty result because the iterator starts at DONE.
     */
    public static String escapeJson(final String s) {
        StringBuilder sb = new StringBuilder();
        StringCharacterIterator it = new StringCharacterIterator(s);
        char c = it.current();
        while (c != CharacterIterator.DONE) {
            switch (c) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '/':
                    sb.append("\\/");
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    sb.append(c);
            }
            c = it.next();
        }
        return sb.toString();
    }

    /**
     * Writes the last known location into the address field as raw "latitude,longitude" text,
     * without the six-decimal cut used by the other paths; the formatted values are only logged.
     * Does nothing while app.locationEnabled is false.
     */
    public void showCurrentLocation() {
        if (app.locationEnabled) {
            Log.e("getLatitude", "" + app.location.getLatitude());
            Log.e("getLongitude", "" + app.location.getLongitude());
            StringBuilder adresse = new StringBuilder();
            adresse.append(app.location.getLatitude()).append(",");
            adresse.append(app.location.getLongitude());
            Log.e("adresse", adresse.toString());
            Log.e("f.latitude", this.formatCoordinate(app.location.getLatitude()));
            Log.e("f.Longitude", this.formatCoordinate(app.location.getLongitude()));
            addressText.setText(adresse.toString());
        }
    }

    /**
     * Pads values below 10 with a leading zero, so 7 gives "07" and 12 gives "12". Years pass
     * through unchanged because they are above 9.
     */
    public final String twoDigits(int n) {
        return (n < 10 ? "0" + n : n + "");
    }

    // Keeps at most six decimals
    public final String formatCoordinate(double coord) {
        // For example, 2.3522219 gives "2.352221" and 48.8566 gives "48.8566".
        String text = coord + "";

        Log.e("str", text);
        // The dot is escaped because split takes a regular expression, in which a bare dot matches
        // any character.
        String[] split = text.split("\\.");
        // Fractions of seven or more digits are cut to six, not rounded; shorter fractions pass
        // through whole.
        if (split[1].length() >= 7) {
            return split[0] + "." + split[1].substring(0, 6);
        }
        return split[0] + "." + split[1];

    }

    public void showDate(int year, int month, int day) {
        // Calendar months start at 0, hence the +1, so month 2 is shown as "03". The
        // day/month/year text built here is turned into dashes by the save step.
        String date = this.twoDigits(day) + "/" + this.twoDigits(month + 1) + "/" + this.twoDigits(year);
        dateText.setText(date);
    }

    public void showTime(int hour, int minute) {
        // For example, hour 9 and minute 5 give "09:05".
        String time = this.twoDigits(hour) + ":" + this.twoDigits(minute);
        timeText.setText(time);
    }

    public final void updateRadiusText() {
        // Shows the bare number, with no unit.
        radiusText.setText(radius + "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ajouter_zone);
        app.setActionBarTitle(getString(R.string.title_activity_ajouter_incident));
        // Links the form and progress views, so that the showProgress calls below switch between
        // them.
        app.bindProgress(R.id.formulaire, R.id.progress);
        // précélétionner zone
        preRegisteredLayout = (LinearLayout) findViewById(R.id.ajouter_zone_pre_enregistrer_layout);

        addressText = (EditText) findViewById(R.id.ajouter_zone_adresse_texte_resultat);
        descriptionText = (EditText) findViewById(R.id.ajouter_zone_description_texte);
        radiusText = (TextView) findViewById(R.id.ajouter_zone_adresse_number_rayon);
        radiusSeekBar = (SeekBar) findViewById(R.id.ajouter_zone_rayon_seekbar);
        dateLayout = (LinearLayout) findViewById(R.id.ajouter_zone_date_layout);
        dateText = (TextView) findViewById(R.id.ajouter_zone_date_texte_resultat);
        timeLayout = (LinearLayout) findViewById(R.id.ajouter_zone_heure_layout);
        timeText = (TextView) findViewById(R.id.ajouter_zone_heure_texte_resultat);
        notificationSwitch = (Switch) findViewById(R.id.ajouter_zone_notification_switch);
        focusLocationButton = (FloatingActionButton) findViewById(R.id.ajouter_zone_focus_loc);
        actionMenu = (FloatingActionMenu) findViewById(R.id.ajouter_zone_menu);
        actionMenu.setMenuButtonColorNormal(app.accentColor);
        actionMenu.setMenuButtonColorPressed(app.accentColor);
        // Progress stays on until onApiResponse handles the pre-registered zones reply.
        app.showProgress(true);
        // Runs asynchronously; the reply comes back through onApiResponse and is recognised by
        // newIncidentUrl.
        HttpRequest request = new HttpRequest(app.serverUrl + newIncidentUrl);
        request.addParam("Token", this.settingsPrefs.getString("Token", ""));
        request.addParam("IdSociete", this.societePrefs.getInt("IdSociete", 0) + "");
        currentTask = new HttpRequestTask(this);
        currentTask.execute(request);


        // The default schedule is one hour and one day ahead of now, read in GMT: at 14:30 GMT the
        // form shows 15:30 with the next day's date. The hour is added first and can roll the
        // date, so 23:30 shows 00:30 two days later.
        final Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT"));
        c.add(Calendar.HOUR_OF_DAY, 1);
        c.add(Calendar.DATE, 1);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        showTime(hour, minute);
        showDate(year, month, day);

        // écouteurs
        preRegisteredLayout.setOnClickListener(new AddressSearchClickListener(this));
        dateLayout.setOnClickListener(new DatePickerClickListener(this));
        timeLayout.setOnClickListener(new TimePickerClickListener(this));
        // The configured value is stored as text; a non-numeric value makes parseInt throw here.
        radiusMax = Integer.parseInt(configurationPrefs.getString("IncidentsRayonMax", "0"));
        if (radiusMax != 0) {
            // Integer division happens before Math.round, so 1000 over 3 steps gives 333. A
            // missing step count defaults to 1, which makes the step the whole maximum.
            radiusStep = Math.round(radiusMax / Integer.parseInt(configurationPrefs.getString("NombreDePalier", "1")));
            radiusSeekBar.setMax(radiusMax);
            // Starts at half the maximum, for example 500 of 1000. The text is refreshed by hand
            // because the seek bar listener is attached only afterwards.
            radiusSeekBar.setProgress(Math.round(radiusMax / 2));
            radius = Math.round(radiusMax / 2);
            updateRadiusText();
        }
        radiusSeekBar.setOnSeekBarChangeListener(new RadiusSeekBarListener(this));
        focusLocationButton.setColorPressed(app.accentColor);
        focusLocationButton.setOnClickListener(new LocationRequestClickListener(this));
        notificationSwitch.setOnCheckedChangeListener(new ZoneCheckedChangeListener(this));
        // Edit mode: the zone's stored values replace the defaults set above, including the radius
        // and the seek bar position.
        if (getIntent().hasExtra("Zone")) {
            editedZone = getIntent().getParcelableExtra("Zone");
            app.setActionBarTitle(getString(R.string.title_activity_editer_incident));
            radius = editedZone.radius;
            radiusSeekBar.setProgress(editedZone.radius);
            radiusText.setText(editedZone.radius + "");
            // Coordinates are shown as "lat,lng" with at most six decimals each, and this text is
            // what the save sends as the address.
            String coordinates = formatCoordinate(editedZone.latitude.floatValue()) + "," + formatCoordinate(editedZone.longitude.floatValue());
            addressText.setText(coordinates);
            timeText.setText(editedZone.time);
            dateText.setText(editedZone.dateText);
            notificationSwitch.setChecked(editedZone.notification);
            descriptionText.setText(editedZone.note);
        }
        // Checked after the "Zone" extra, so a passed location replaces the edited zone's
        // coordinates when both extras are present.
        if (getIntent().hasExtra("localisation")) {
            LatLng latLng = getIntent().getParcelableExtra("localisation");
            String coordinates = formatCoordinate(latLng.latitude) + "," + formatCoordinate(latLng.longitude);
            addressText.setText(coordinates);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e("requestcode", requestCode + "");
        // Only request code 4 is handled, and location updates start only when
        // app.handlePermissionResult returns true.
        if (requestCode == 4) {
            if (app.handlePermissionResult(requestCode, permissions, grantResults)) {
                Log.e("retour", "demande GPS");
                app.requestLocationUpdates(true, false);
            }
        }
    }

    @Override
    public void onApiResponse(Object... result) {
        super.onApiResponse(result);

        // Exactly one HttpRequest is expected; anything else is logged and falls through to the
        // reset at the end.
        if (result != null && result.length == 1) {
            final HttpRequest res = (HttpRequest) result[0];
            if (res.error == null) {
                // Routing by URL path lets this one callback serve both the initial load and the
                // save.
                if (res.contentType.equals("application/json") && res.url.getPath().equals(newIncidentUrl)) {
                    JSONObject jo = res.getJson();
                    try {

                        // Success means Error.Message exists and is empty. A missing Error, Data
                        // or ZonesPreEnregistrees throws and is caught below, leaving the list
                        // unchanged.
                        JSONObject error = jo.getJSONObject("Error");
                        if (error.has("Message") && error.getString("Message").isEmpty()) {
                            JSONObject obj = jo.getJSONObject("Data");
                            JSONArray livre = obj.getJSONArray("ZonesPreEnregistrees");

                            // index counts only the entries that parsed, so a bad entry leaves no
                            // gap: if the second of three fails, the other two get 0 and 1.
                            int index = 0;
                            for (int i = 0; i < livre.length(); i++) {
                                try {
                                    JSONObject oneObject = livre.getJSONObject(i);
                                    // Pulling items from the array
                                    TitledText titledText = new TitledText(oneObject.getString("Id"), oneObject.getString("Nom"), index);

                                    // Appended to whatever the list already holds.
                                    preRegisteredZones.add(titledText);
                                    index++;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (res.contentType.equals("application/json") && res.url.getPath().equals(addIncidentUrl)) {
                    JSONObject jo = res.getJson();
                    try {

                        JSONObject error = jo.getJSONObject("Error");
                        // The success text is read from a top-level Message and the error text
                        // from Error.Message. When both are non-empty, both dialogs are shown,
                        // success first. A reply without an Error object throws above, so neither
                        // dialog appears.
                        if (jo.has("Message") && !jo.getString("Message").isEmpty()) {
                            QustomDialogBuilder customDialog = app.createMessageDialog(R.drawable.ic_check_white_48dp, R.string.title_success, true);
                            String msg = jo.getString("Message");
                            customDialog.messageView.setText(msg);
                            customDialog.show();
                        }
                        if (error.has("Message") && !error.getString("Message").isEmpty()) {
                            QustomDialogBuilder customDialog = app.createMessageDialog(R.drawable.ic_close_white_48dp, R.string.title_error, false);
                            String msg = error.getString("Message");
                            customDialog.messageView.setText(msg);
                            customDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Replies from any other path are only logged.
                    Log.e("URL", res.url.getPath());
                }
            } else {
                Log.e("ERREUR", "retour d'erreur");
            }
        } else {
            Log.e("resultat", "resultat null ou comportant 0 élément");
        }
        // Runs on every path, so the loading state always clears after a reply and the menu
        // hidden during the save shows again, whatever the reply contains or if none came.
        actionMenu.setVisibility(View.VISIBLE);
        app.showProgress(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ajouter_zone, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the save item is handled here; every other item goes to BaseActivity.
        if (id == R.id.action_menu_save) {
            String address = addressText.getText().toString();
            String description = descriptionText.getText().toString();
            String time = timeText.getText().toString();
            String date = this.dateText.getText().toString();
            // Text in the dd/mm/yyyy form set by showDate is sent as dd-mm-yyyy.
            date = date.replace("/", "-");
            // The address is checked before the description, so each tap flags only the first
            // empty field, and nothing is sent.
            if (address.isEmpty()) {
                addressText.setError(getString(R.string.message_adresse_error));
            } else if (description.isEmpty()) {
                descriptionText.setError(getString(R.string.message_description_error));
            } else {
                app.showProgress(true);
                // Stays hidden until onApiResponse handles a reply, which keeps a second save from
                // starting meanwhile.
                actionMenu.setVisibility(View.GONE);
                // The payload is built by hand as quoted "key": "value" pairs. Only the
                // description and address pass through escapeJson; radius, notification, time and
                // date are inserted as they are. For example, a radius of 500 yields "Rayon":
                // "500".
                StringBuilder data = new StringBuilder();
                data.append("[\"Rayon\": \"");
                data.append(Math.round(radius)).append("\", ");
                data.append("\"Description\": \"");
                data.append(escapeJson(description)).append("\", ");
                data.append("\"Notification\": \"");
                data.append(notification).append("\", ");
                data.append("\"Adresse\": \"");
                data.append(escapeJson(address)).append("\", ");
                data.append("\"timefield\": \"").append(time).append("\", ");
                data.append("\"Date\": \"").append(date).append("\", ");
                // Id 0 marks a new zone. When editing, the zone's id is sent instead.
                data.append(editedZone == null ? "\"Id\": \"0\"]" : "\"Id\": \"" + editedZone.id + "\"]");
                // The reply is recognised in onApiResponse by addIncidentUrl.
                HttpRequest request = new HttpRequest(app.serverUrl + addIncidentUrl);
                request.addParam("Token", this.settingsPrefs.getString("Token", ""));
                request.addParam("IdSociete", this.societePrefs.getInt("IdSociete", 0) + "");
                request.addParam("Data", data.toString());
                currentTask = new HttpRequestTask(this);
                currentTask.execute(request);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Progress is cleared for every returning activity, whatever the request code.
        app.showProgress(false);
        // With request code 1 and RESULT_OK, the returned list replaces preRegisteredZones and the
        // address takes the subtitle of the first entry marked selected. If no entry is selected,
        // the address keeps its text.
        if ((requestCode == 1) && (resultCode == RESULT_OK)) {
            ArrayList<TitledText> titledTexts = data.getParcelableArrayListExtra("List");
            preRegisteredZones = titledTexts;
            zoneSelected = false;
            for (TitledText titledText : titledTexts) {
                if (titledText.selected) {
                    addressText.setText(titledText.subtitle);
                    break;
                }
            }
        }
    }

    public void showDatePicker(View view) {
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "date picker");
    }

    public void showTimePicker(View view) {
        DialogFragment newFragment = new TimePickerFragment();
        newFragment.show(getSupportFragmentManager(), "time picker");
    }

}
