/*
 * Lets the user set the server protocol, the server address and two password options, and saves
 * them only after the server has answered a check request. onApiResponse sends a JSON reply whose
 * path matches checkServerPath to saveSettings when its "Data" equals "1". Error replies, other
 * content types, other paths and malformed results end in an error dialog. saveSettings stores the
 * protocol and both switches on every call. A changed address also blanks the stored password and
 * clears every company preference, and with fine location permission it removes the geofences and
 * the zones rows; the screen then finishes with RESULT_OK.
 */
package fr.solmetra.messenger.Activity.Menus;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import fr.solmetra.messenger.R;

import app.core.SessionManager;
import app.activity.BaseActivity;
import app.model.HttpRequest;
import app.listeners.menu.MenuLoginSubmitListener;
import app.listeners.menu.MenuPasswordSavedListener;
import app.listeners.menu.MenuPasswordSecureListener;

import org.json.JSONException;
import org.json.JSONObject;

public class AccueilMenu extends BaseActivity {

    public Spinner protocolSpinner;
    public EditText serverUrlField;
    public String previousServerUrl;
    public Switch mdpSavedSwitch;
    public Switch mdpSecureSwitch;
    /**
     * Boxed values filled from settings in onCreate. saveSettings unboxes mdpSaved, so it must not
     * run before onCreate.
     */
    public Boolean mdpSaved;
    public Boolean mdpSecure;
    /**
     * Matched exactly against the path of the response URL to recognise the check reply.
     */
    public String checkServerPath = "/api/authentification/verifierServeur";
    public boolean requestRunning;
    public SessionManager geofencesManager;


    public final void saveSettings() {

        Log.e(tag, "ResultSauvegarde");
        String serverUrl = serverUrlField.getText().toString();
        SharedPreferences.Editor editor = this.settingsPrefs.edit();
        editor.putString("protocol", protocolSpinner.getSelectedItem().toString());
        previousServerUrl = this.settingsPrefs.getString("server_url", "");

        // This is an exact string comparison, so any difference, including case or a trailing
        // slash, counts as a new server. Example: stored "srv.local" and typed "srv.local/" takes
        // this branch.
        if (!previousServerUrl.equals(serverUrl)) {

            Log.e(tag, "url changé");
            editor.putString("server_url", serverUrl);
            editor.putString("password", "");

            // Wipes every company preference, not only keys tied to the old server.
            SharedPreferences.Editor clean = this.societePrefs.edit();
            clean.clear();
            clean.apply();

            // A new server invalidates the registered geofences and the stored zones
            this.geofencesManager = new SessionManager(this);
            Log.e("AppGeofencesManager", "cleanGeofences");

            // Without fine location permission the geofences and zones rows stay in place, while
            // the clean-up above still happens.
            if (ContextCompat.checkSelfPermission(this.geofencesManager.context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                Log.e("AppGeofencesManager", "ACCESS_FINE_LOCATION : autorisation validé");
                // Set before removal starts because the manager is the listener that is told when
                // the removal task completes.
                this.geofencesManager.pendingAction = SessionManager.Action.REMOVE;
                Task<Void> removeTask = this.geofencesManager.geofencingClient.removeGeofences(this.geofencesManager.getGeofencePendingIntent());
                removeTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, this.geofencesManager);
                // The where clause "1" is true for every row, so all zones are deleted. This runs
                // at once and does not wait for the removal task to complete.
                this.geofencesManager.geofenceDatabase.database.delete("zones", "1", new String[0]);
            } else {

                Log.e("AppGeofencesManager", "ACCESS_FINE_LOCATION : autorisation refusé");
            }
        }

        // Blanks the password whenever saving is off, even when the address is unchanged.
        if (!mdpSaved) {

            Log.e(tag, "mot de passe non sauvegardé");
            editor.putString("password", "");
        }

        editor.putBoolean("mdp_saved", this.mdpSaved);
        editor.putBoolean("mdp_secure", this.mdpSecure);

        editor.apply();
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onApiResponse(Object... result) {

        Log.e(this.tag, "asynchCallBack");
        // Progress and request state are reset first, so every exit below leaves the screen idle.
        this.app.showProgress(false);
        this.requestRunning = false;
        this.currentTask = null;

        if (result != null && result.length == 1) {

            HttpRequest httpRequest = (HttpRequest) result[0];
            String path = httpRequest.url.getPath();

            if(httpRequest.error != null) {

                Log.e(this.tag, "ERROR onPostExecute: " + httpRequest.error.getMessage());

            } else if (httpRequest.contentType.equals("application/json")) {

                if (path.equals(this.checkServerPath)) {

                    try {

                        JSONObject response = httpRequest.getJson();

                        // Any other "Data" value returns silently: nothing is saved and no dialog
                        // appears.
                        if (response.getString("Data").equals("1")) {

                            saveSettings();
                        }

                        return;

                    } catch (JSONException e) {

                        e.printStackTrace();

                        return;
                    }
                }
            }
        }

        // Reached for null, empty or multi-element results, request errors, non-JSON content and
        // JSON from other paths.
        this.app.showError("ERREUR", "l'adresse du serveur n'est pas bonne");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_accueil);
        this.serverUrlField = (EditText) findViewById(R.id.server_url);
        this.previousServerUrl = this.settingsPrefs.getString("server_url", "");
        this.serverUrlField.setText(this.previousServerUrl);
        this.mdpSecure = this.settingsPrefs.getBoolean("mdp_secure", false);
        Log.d("mdp_secure", this.mdpSecure + "");
        this.mdpSecureSwitch = (Switch) findViewById(R.id.mdp_secure);
        this.mdpSecureSwitch.setChecked(this.mdpSecure);
        this.mdpSaved = this.settingsPrefs.getBoolean("mdp_saved", false);
        Log.d("mdp_saved", this.mdpSaved + "");
        this.mdpSavedSwitch = (Switch) findViewById(R.id.mdp_saved);
        this.mdpSavedSwitch.setChecked(this.mdpSaved);
        this.mdpSavedSwitch.setOnCheckedChangeListener(new MenuPasswordSavedListener(this));
        this.mdpSecureSwitch.setOnCheckedChangeListener(new MenuPasswordSecureListener(this));

        Button confirm_button = (Button) findViewById(R.id.button_setting_login_save);
        confirm_button.setOnClickListener(new MenuLoginSubmitListener(this));
        String defaultProtocol = this.settingsPrefs.getString("protocol", "http://");
        this.protocolSpinner = (Spinner) findViewById(R.id.spinner_protocol);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.protocols, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.protocolSpinner.setAdapter(adapter);
        // getPosition gives -1 when the stored protocol is not in R.array.protocols.
        int position = adapter.getPosition(defaultProtocol);
        this.protocolSpinner.setSelection(position);
        this.requestRunning = false;
    }
}
