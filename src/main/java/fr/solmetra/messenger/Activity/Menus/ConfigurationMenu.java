/*
 * Edits extra notification recipients (users and groups), an extra phone number and email, GPS
 * options, the flash light and vibration, and saves them in personalConfigPrefs. onCreate requests
 * the notification path. onApiResponse passes the reply's "DestinataireDeLEntreprise" and
 * "Groupes" arrays to loadUsers and loadGroups, which preselect entries from stored comma lists
 * and refresh the summary texts. When modification is allowed, the two layouts get search
 * listeners, and lists returned under request codes 1 and 2 replace users and groups. Saving
 * checks the email, writes everything back, and schedules or cancels two location jobs.
 */
package fr.solmetra.messenger.Activity.Menus;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;

import fr.solmetra.messenger.R;

import app.core.HttpRequestTask;
import lib.messaging.client.core.JobScheduleHelper;
import app.activity.BaseActivity;
import app.model.HttpRequest;
import app.model.LabelCounter;
import app.model.Marker;
import app.listeners.menu.ConfigurationCheckedListener;
import app.listeners.menu.ConfigurationEnableListener;
import app.listeners.menu.ConfigurationGroupSearchListener;
import app.listeners.menu.ConfigurationSwitchListener;
import app.listeners.menu.ConfigurationUserSearchListener;
import app.listeners.menu.FlashLightSwitchListener;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigurationMenu extends BaseActivity {

    public ArrayList<Marker> users = new ArrayList<>();
    /**
     * Recounted by updateUsersText. Save builds the recipient list only when this is above zero,
     * so it must be refreshed whenever users change.
     */
    public int selectedUserCount = 0;
    public ArrayList<LabelCounter> groups = new ArrayList<>();
    public TextInputEditText phoneInput;
    public TextInputEditText emailInput;
    public int selectedGroupCount = 0;
    /**
     * Forced false without camera permission. setFlashState sets it true after permission request
     * 7 succeeds.
     */
    public boolean flashLightEnabled;
    public boolean vibrationEnabled;
    /**
     * True only when the configuration value "AutoriserModificationConfiguration" is "1". It
     * controls whether phone, email and recipients can be edited.
     */
    public boolean canModify;
    public String notificationPath = "/api/notifications/nouvelleNotification";
    public Switch flashSwitch;
    public Switch vibrationSwitch;
    public Switch sendPositionSwitch;
    public Switch gpsSwitch;
    public TextView groupsResultText;
    public TextView usersResultText;
    public TextView usersLabel;
    public TextView emailLabel;
    public TextView phoneLabel;
    public TextView groupsLabel;
    public LinearLayout usersLayout;
    public LinearLayout groupsLayout;

    public static final int NO_FLAGS = 0;

    @Override
    public void onApiResponse(Object... result) {

        super.onApiResponse(result);

        // Only a single-element result is parsed. Progress is hidden at the end on every path.
        if (result != null && result.length == 1) {

            HttpRequest httpRequest = (HttpRequest) result[0];

            if (httpRequest.error == null) {

                // Non-JSON replies and replies for other paths are ignored without any message.
                if (httpRequest.contentType.equals("application/json")) {

                    String path = httpRequest.url.getPath();

                    if (path.equals(this.notificationPath)) {

                        JSONObject json = httpRequest.getJson();

                        try {

                            // An empty error message means success, and a non-empty one leaves the
                            // lists as they are. A missing key throws and is caught below.
                            if (json.getJSONObject("Error").getString("Message").isEmpty()) {

                                JSONObject data = json.getJSONObject("Data");
                                // Both loaders add to the current lists instead of replacing them.
                                this.loadUsers(data.getJSONArray("DestinataireDeLEntreprise"));
                                this.loadGroups(data.getJSONArray("Groupes"));
                            }

                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                }
            } else {

                Log.e("ERREUR", "retour d'erreur");
            }
        } else {

            Log.e("resultat", "resultat null ou comportant 0 élément");
        }

        this.app.showProgress(false);
    }

    /**
     * Works like loadUsers, but for "groupe_sup", matched against each IdGroupe string, and save
     * writes group.name back. Example: with "3,7" stored, groups with IdGroupe "3" and "7" start
     * active. An entry missing a key is skipped, and counter advances only on success, so counters
     * stay consecutive.
     */
    public final void loadGroups(JSONArray jsonArray) {

        String data = this.personalConfigPrefs.getString("groupe_sup", "");
        String[] groupes = null;

        if (!data.isEmpty()) {

            // An empty stored value leaves groupes null, so no group is preselected.
            groupes = data.split(",");
        }

        int counter = 0;

        for (int i = 0; i < jsonArray.length(); i++) {

            try {

                JSONObject object = jsonArray.getJSONObject(i);
                LabelCounter group = new LabelCounter(object.getString("IdGroupe"), object.getString("NomGroupe"), counter);

                if (groupes != null) {

                    if (Arrays.asList(groupes).contains(object.getString("IdGroupe"))) {

                        group.active = true;
                    }
                }

                this.groups.add(group);
                counter += 1;

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

        updateGroupsText();
    }

    public final void updateGroupsText() {

        String text = "";
        this.selectedGroupCount = 0;

        for (LabelCounter group : this.groups) {

            if (group.active) {

                this.selectedGroupCount += 1;

                if (text.isEmpty()) {

                    text = group.label;
                } else {

                    text = text + ", " + group.label;
                }
            }

            // This check runs after every group, active or not. Once text passes 30 characters,
            // "..." is added and the loop stops, so later groups are neither shown nor counted.
            // Example: "Equipe maintenance nord" (23) plus ", Atelier" makes 32, so the loop stops
            // there. A break needs at least one active group, so the count is then above zero,
            // which is all that save tests.
            if (text.length() > 30) {

                text = text + "...";

                break;
            }
        }

        this.groupsResultText.setText(text);
    }

    /**
     * "destinataires_sup" holds comma-joined Id values. A user whose Id is listed starts selected.
     * Example: with "12,40" stored, the user with Id 40 is preselected. Id goes to id, Login to
     * login and IdCommun to commonId, and save writes id back.
     */
    public final void loadUsers(JSONArray jsonArray) {

        String data = this.personalConfigPrefs.getString("destinataires_sup", "");
        Log.e(this.tag, "destinataire : " + data);
        String[] destinataires = null;

        if (!data.isEmpty()) {

            destinataires = data.split(",");
        }

        int counter = 0;

        for (int i = 0; i < jsonArray.length(); i++) {

            try {

                JSONObject object = jsonArray.getJSONObject(i);
                Marker user = new Marker(object.getString("NomPrenom"), counter);

                if (destinataires != null) {

                    // Id is compared as its decimal string. Stored values must not contain spaces,
                    // because the split keeps them.
                    if (Arrays.asList(destinataires).contains(object.getInt("Id") + "")) {

                        user.selected = true;
                    }
                }

                // A missing Id, Login or IdCommun throws before add, so that user is dropped and
                // counter does not advance.
                user.id = object.getInt("Id");
                user.login = object.getString("Login");
                user.commonId = object.getInt("IdCommun");
                this.users.add(user);
                counter += 1;

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

        updateUsersText();
    }

    /**
     * Counts and joins every selected name with no length limit, unlike updateGroupsText.
     */
    public final void updateUsersText() {

        String text = "";
        this.selectedUserCount = 0;

        for (Marker user : this.users) {

            if (user.selected) {

                this.selectedUserCount += 1;

                if (text.isEmpty()) {

                    text = user.name;
                } else {

                    text = text + ", " + user.name;
                }
            }
        }

        this.usersResultText.setText(text);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.menu_configuration);
        this.app.setActionBarTitle(getString(R.string.title_activity_settings));
        this.app.bindProgress(R.id.formulaire, R.id.progress);
        // Progress stays visible until onApiResponse hides it.
        this.app.showProgress(true);

        HttpRequest httpRequest = new HttpRequest(this.app.serverUrl + this.notificationPath);
        // Sends the stored token and company id. The id is "0" when no company id is stored.
        httpRequest.addParam("Token", this.settingsPrefs.getString("Token", ""));
        httpRequest.addParam("IdSociete", this.societePrefs.getInt("IdSociete", 0) + "");
        this.currentTask = new HttpRequestTask(this);
        // The reply arrives through onApiResponse.
        this.currentTask.execute(httpRequest);
        this.usersLayout = (LinearLayout) findViewById(R.id.configuration_users_layout);
        this.usersLabel = (TextView) findViewById(R.id.configuration_text_users);
        this.usersResultText = (TextView) findViewById(R.id.configuration_text_users_resultat);
        this.groupsLayout = (LinearLayout) findViewById(R.id.configuration_groups_layout);
        this.groupsLabel = (TextView) findViewById(R.id.configuration_text_groups);
        this.groupsResultText = (TextView) findViewById(R.id.configuration_text_groups_resultat);
        this.phoneInput = (TextInputEditText) findViewById(R.id.configuration_phone_number);
        this.phoneLabel = (TextView) findViewById(R.id.configuration_text_phone_number);
        this.emailInput = (TextInputEditText) findViewById(R.id.configuration_email);
        this.emailLabel = (TextView) findViewById(R.id.configuration_text_email);
        this.gpsSwitch = (Switch) findViewById(R.id.configuration_suivi_gps);
        this.sendPositionSwitch = (Switch) findViewById(R.id.configuration_envoi_position);
        this.flashSwitch = (Switch) findViewById(R.id.configuration_flash_light);
        this.vibrationSwitch = (Switch) findViewById(R.id.configuration_vibration);

        // The tracking switch can be used only while position sending is on.
        this.sendPositionSwitch.setChecked(this.app.sendGpsPosition);
        this.gpsSwitch.setEnabled(this.app.sendGpsPosition);
        this.gpsSwitch.setChecked(this.app.trackingGps);
        // Without camera permission the flash is forced off, whatever was stored.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            this.flashLightEnabled = false;
            this.flashSwitch.setChecked(false);

        } else {

            this.flashLightEnabled = this.personalConfigPrefs.getBoolean("flashLight", false);
            this.flashSwitch.setChecked(this.flashLightEnabled);
        }
        // Vibration starts from the stored setting, which save writes back.
        this.vibrationEnabled = this.personalConfigPrefs.getBoolean("vibration", false);
        this.vibrationSwitch.setChecked(this.vibrationEnabled);
        this.canModify = this.configurationPrefs.getString("AutoriserModificationConfiguration", "0").equals("1");
        Log.e(this.tag, "autoriser modification : " + this.canModify);

        // When editing is allowed, the user's own stored phone and email come first, with the
        // company configuration as the fallback. Read-only mode shows only the configuration
        // values, greyed out.
        if (this.canModify) {

            this.phoneInput.setText(this.personalConfigPrefs.getString("phone_number_sup", this.configurationPrefs.getString("NumeroSupplementaire", "")));
            this.emailInput.setText(this.personalConfigPrefs.getString("email_sup", this.configurationPrefs.getString("EmailSupplementaire", "")));
        } else {

            this.phoneInput.setEnabled(false);
            this.emailInput.setEnabled(false);
            this.phoneInput.setText(this.configurationPrefs.getString("NumeroSupplementaire", ""));
            this.emailInput.setText(this.configurationPrefs.getString("EmailSupplementaire", ""));
            this.usersLabel.setTextColor(getResources().getColor(R.color.couleurTextDisabled));
            this.groupsLabel.setTextColor(getResources().getColor(R.color.couleurTextDisabled));
            this.emailLabel.setTextColor(getResources().getColor(R.color.couleurTextDisabled));
            this.phoneLabel.setTextColor(getResources().getColor(R.color.couleurTextDisabled));
            this.phoneInput.setTextColor(getResources().getColor(R.color.couleurTextDisabled));
            this.emailInput.setTextColor(getResources().getColor(R.color.couleurTextDisabled));
        }

        // Recipient search opens only when editing is allowed.
        if (this.canModify) {

            this.usersLayout.setOnClickListener(new ConfigurationUserSearchListener(this));
            this.groupsLayout.setOnClickListener(new ConfigurationGroupSearchListener(this));
        }

        this.gpsSwitch.setOnCheckedChangeListener(new ConfigurationCheckedListener(this));
        this.sendPositionSwitch.setOnCheckedChangeListener(new ConfigurationEnableListener(this));
        this.flashSwitch.setOnCheckedChangeListener(new FlashLightSwitchListener(this));
        this.vibrationSwitch.setOnCheckedChangeListener(new ConfigurationSwitchListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_menu_save:
                this.app.showProgress(true);
                JobScheduleHelper jobScheduleHelper = new JobScheduleHelper(this);
                String email;

                // An empty email is accepted. A non-empty invalid one shows an error, hides
                // progress and keeps the screen open with nothing saved.
                if (!this.emailInput.getText().toString().isEmpty()) {

                    email = this.emailInput.getText().toString();

                    if(TextUtils.isEmpty(email) || !android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {

                        this.emailInput.setError(getString(R.string.message_erreur_email_invalide));
                        this.app.showProgress(false);

                        return true;
                    }
                }

                SharedPreferences.Editor e = this.personalConfigPrefs.edit();

                String destinataire = "";
                // Joins the Id of selected users with ",", the format loadUsers parses. Example:
                // Ids 12 and 40 give "12,40". The result is empty when none are selected.
                if(this.selectedUserCount > 0) {
                    for (Marker user : this.users) {

                        if (user.selected) {

                            if (destinataire.isEmpty()) {

                                destinataire = user.id + "";
                            } else {

                                destinataire = destinataire + "," + user.id;
                            }
                        }
                    }
                }

                // Joins the group.name of active groups with ",", the format loadGroups splits.
                // The result is empty when no group is active.
                String groupe = "";
                if (this.selectedGroupCount > 0) {

                    for (LabelCounter group : this.groups) {

                        if (group.active) {

                            if (groupe.isEmpty()) {

                                groupe = group.name + "";
                            } else {

                                groupe = groupe + "," + group.name;
                            }
                        }
                    }
                }

                // Written even when empty, which clears earlier selections.
                e.putString("destinataires_sup", destinataire);
                e.putString("groupe_sup", groupe);

                if (this.canModify) {

                    e.putString("phone_number_sup", this.phoneInput.getText().toString());
                    email = this.emailInput.getText().toString();
                } else {

                    // Storing null removes the key, so onCreate falls back to the configuration
                    // values next time.
                    e.putString("phone_number_sup", null);
                    email = null;
                }

                e.putString("email_sup", email);
                // The GPS flags are saved from the app state, not read from the switches.
                e.putBoolean("tracking_gps", this.app.trackingGps);
                e.putBoolean("send_gps_position", this.app.sendGpsPosition);
                e.putBoolean("flashLight", this.flashLightEnabled);
                e.putBoolean("vibration", this.vibrationEnabled);
                e.apply();

                // Both flags must be on. Turning either one off cancels both job ids.
                if (this.app.sendGpsPosition && this.app.trackingGps) {

                    // Two location jobs every 15 minutes, the second one offset by 8 minutes
                    jobScheduleHelper.schedule(777, 60 * 60 * 1000 / 4, 0);
                    jobScheduleHelper.schedule(778, 60 * 60 * 1000 / 4, 8 * 60 * 1000);
                } else {

                    Log.e(jobScheduleHelper.tag, "deteleSchelduleJobService ");
                    jobScheduleHelper.cancel(777);
                    jobScheduleHelper.cancel(778);
                }

                setResult(Activity.RESULT_OK, new Intent());
                finish();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps the switch and flashLightEnabled in step. When the state changes, setChecked also
     * fires the switch's change listener.
     */
    public final void setFlashState(boolean on) {

        Log.e(this.tag, "switchFlash: " + on);
        this.flashSwitch.setChecked(on);
        this.flashLightEnabled = on;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 1 returns users and code 2 returns groups, each under "List". Other codes
        // and non-OK results keep the current lists.
        switch (requestCode) {

            case 1:
                if (resultCode == Activity.RESULT_OK) {

                    this.users = data.getParcelableArrayListExtra("List");
                    this.updateUsersText();
                }

                break;

            case 2:
                if (resultCode == Activity.RESULT_OK) {

                    this.groups = data.getParcelableArrayListExtra("List");
                    this.updateGroupsText();
                }

                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_configuration, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        Log.e(this.tag, "request: " + requestCode);

        // Only request 7 is handled. When handlePermissionResult reports success, the flash is
        // switched on.
        if (requestCode == 7) {

            if (this.app.handlePermissionResult(requestCode, permissions, grantResults)) {

                Log.e(this.tag, "request: validé");
                this.setFlashState(true);
            }
        }
    }
}
