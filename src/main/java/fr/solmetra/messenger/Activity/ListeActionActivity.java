package fr.solmetra.messenger.Activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import fr.solmetra.messenger.R;

import app.activity.BaseActivity;
import app.adapter.ListActionAdapter;
import app.core.HttpRequestTask;
import app.core.QustomDialogBuilder;
import app.model.ButtonItem;
import app.model.HttpRequest;
import app.model.NamedCounter;
import app.ui.listeners.GroupesOpenClickListener;
import app.ui.listeners.ListDismissClickListener;
import app.ui.listeners.ListeActionCompanyChoiceListener;
import app.ui.listeners.ListeActionConfigurationListener;
import app.ui.listeners.ListeActionConfirmListener;
import app.ui.listeners.ListeActionDismissListener;
import app.ui.listeners.ListeActionMiseEnSecuriteListener;
import app.ui.listeners.ListeActionMonCompteListener;
import app.ui.listeners.ListeActionNewNotificationListener;
import app.ui.listeners.ListeActionNotificationReceivedListener;
import app.ui.listeners.ListeActionNotificationSendedListener;
import app.ui.listeners.ListeActionLogoutListener;
import app.ui.listeners.ListeActionZoneListener;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Cette fenêtre est le menu principal, ouvert après la connexion
 *
 * Request codes of the screens it opens: 2 ConfigurationMenu, 3 MonCompteMenu and
 * NouvelleNotificationActivity, 4 NotificationReceivedActivity, 5 NotificationSendedActivity,
 * 6 ZoneIncidentActivityGMAP / ZoneIncidentActivityOSM, 7 MiseEnSecuriteActivity,
 * 8 GroupesDeDiscussionsActivity.
 */
public class ListeActionActivity extends BaseActivity {

    public String alertUrl = "/api/users/envoyerAlerte";
    public String groupListPath = "/api/groupes/listeGroupes";

    public ListView listView;
    public ListActionAdapter adapter;
    public ArrayList<ButtonItem> items = new ArrayList<>();
    public ButtonItem groupsItem;
    public Button alertButton;

    public AlertDialog settingsDialog;
    public boolean settingsDialogShowing = false;
    public AlertDialog companyDialog;
    public boolean companyDialogShowing = false;

    public ArrayList<NamedCounter> companies;
    public String phoneNumber = "";
    public boolean useGoogleMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liste_action);

        app.setActionBarTitle(societePrefs.getString("NomSociete", getString(R.string.app_name)));

        app.bindProgress(R.id.liste_action_formulaire, R.id.liste_action_progress);

        // la liste des sociétés vient de TabSociete, le choix passe par currentSociety
        loadSocieties();
        companies = societies;

        loadPhoneNumber();

        // la carte Google n'est utilisée qu'avec les services Google Play
        useGoogleMap = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;

        items.add(new ButtonItem(new ListeActionNewNotificationListener(this), getString(R.string.title_activity_nouvelle_notification), R.drawable.ic_send_white_36dp, 0));
        items.add(new ButtonItem(new ListeActionNotificationReceivedListener(this), getString(R.string.liste_action_notifications_recues), R.drawable.non_lu, 0));
        items.add(new ButtonItem(new ListeActionNotificationSendedListener(this), getString(R.string.title_activity_notification_envoyer), R.drawable.line_chart, 0));
        groupsItem = new ButtonItem(new GroupesOpenClickListener(this), getString(R.string.title_activity_groupes_de_discussion), R.drawable.google_groups, 0);
        items.add(groupsItem);
        items.add(new ButtonItem(new ListeActionZoneListener(this), getString(R.string.title_activity_zone_incident), R.drawable.icons8_world_map_36dp, 0));
        items.add(new ButtonItem(new ListeActionMiseEnSecuriteListener(this), getString(R.string.title_activity_control_mise_en_securite), R.drawable.safety_check_notification, 0));

        listView = (ListView) findViewById(R.id.liste_action_listview);
        adapter = new ListActionAdapter(this, items);
        listView.setAdapter(adapter);
        updateUnreadCount();

        alertButton = (Button) findViewById(R.id.liste_action_alerte);
        // couleur du bouton d'alerte de la société
        if (societePrefs.contains("CouleurHexBoutonAlerter")) {
            alertButton.setBackground(app.getColoredDrawable(R.drawable.background_arrondi, societePrefs.getString("CouleurHexBoutonAlerter", null)));
        }
        alertButton.setTextColor(Color.parseColor("#FFFFFF"));
        alertButton.setOnClickListener(new ListeActionConfirmListener(this));

        // DemandeGPS : une position a été demandée par notification
        if (getIntent().getBooleanExtra("DemandeGPS", false)) {
            positionRequested = true;
            sendPosition();
        }
        // redirectZoneIncident : une nouvelle position est à voir sur la carte des zones
        if (getIntent().getBooleanExtra("redirectZoneIncident", false)) {
            openZoneMap();
        }
        // The relaunch in saveConfiguration reuses this intent: the requests are not repeated.
        getIntent().removeExtra("DemandeGPS");
        getIntent().removeExtra("redirectZoneIncident");
    }

    @Override
    public void onResume() {
        super.onResume();
        showUnreadCount();
    }

    /**
     * The supplementary number of the personal settings, or of the company configuration.
     */
    public final void loadPhoneNumber() {
        phoneNumber = personalConfigPrefs.getString("phone_number_sup", configurationPrefs.getString("NumeroSupplementaire", ""));
        if (phoneNumber == null) phoneNumber = "";
    }

    public final void openZoneMap() {
        final Intent myIntent;
        if (useGoogleMap) {
            myIntent = new Intent(this, ZoneIncidentActivityGMAP.class);
        } else {
            myIntent = new Intent(this, ZoneIncidentActivityOSM.class);
        }
        startActivityForResult(myIntent, 6);
    }

    /**
     * Shows the stored count of unread group messages on the discussions entry.
     */
    public final void showUnreadCount() {
        groupsItem.count = userPrefs.getInt("NbMessageGroupeNonLu", 0);
        adapter.notifyDataSetChanged();
    }

    /**
     * Asks the group list again; its reply carries the new count of unread group messages.
     */
    public void updateUnreadCount() {
        HttpRequest request = new HttpRequest(app.serverUrl + groupListPath);
        request.addParam("Token", settingsPrefs.getString("Token", ""));
        request.addParam("IdSociete", "" + societePrefs.getInt("IdSociete", 0));
        new HttpRequestTask(this).execute(request);
    }

    /**
     * Posts the alert with the company and, when known, the position as "latitude,longitude".
     */
    public static void sendAlert(ListeActionActivity activity) {
        activity.app.showProgress(true);

        HttpRequest request = new HttpRequest(activity.app.serverUrl + activity.alertUrl);
        request.addParam("Token", activity.settingsPrefs.getString("Token", ""));
        request.addParam("IdSociete", "" + activity.societePrefs.getInt("IdSociete", 0));
        if (activity.app.location != null) {
            request.addParam("Position", activity.app.location.getLatitude() + "," + activity.app.location.getLongitude());
        }

        activity.currentTask = new HttpRequestTask(activity);
        activity.currentTask.execute(request);
    }

    /**
     * Offers to send the alert or to call the supplementary number.
     */
    public void showAlertDialog() {
        final QustomDialogBuilder builder = app.createMessageDialog(R.drawable.ic_warning_white_48dp, R.string.liste_action_alerte_titre, true);
        builder.setMessage(getString(R.string.liste_action_alerte_message) + " " + phoneNumber);
        builder.iconView.setCircleBackgroundColor(app.errorColor);
        builder.showPositiveButton(R.string.liste_action_envoyer_alerte, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dialog.dismiss();
                sendAlert(ListeActionActivity.this);
            }
        });
        builder.showNeutralButton(R.string.liste_action_appeler, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dialog.dismiss();
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
            }
        });
        builder.show();
    }

    /**
     * The settings dialog: configuration, account, company, logout and close.
     */
    public void showSettingsDialog() {
        if (settingsDialogShowing) return;
        settingsDialogShowing = true;

        QustomDialogBuilder builder = new QustomDialogBuilder(this);
        builder.setTitleText(R.string.title_option);
        builder.hideContent();
        builder.hideTitleDivider();
        builder.setIconFromResource(R.drawable.ic_edit_white_48dp);
        builder.iconView.setCircleBackgroundColor(app.accentColor);

        View settingsView = View.inflate(this, R.layout.dialog_liste_action, null);
        settingsView.findViewById(R.id.liste_action_configuration).setOnClickListener(new ListeActionConfigurationListener(this));
        settingsView.findViewById(R.id.liste_action_mon_compte).setOnClickListener(new ListeActionMonCompteListener(this));
        settingsView.findViewById(R.id.liste_action_societe).setOnClickListener(new ListeActionCompanyChoiceListener(this));
        settingsView.findViewById(R.id.liste_action_deconnexion).setOnClickListener(new ListeActionLogoutListener(this));
        settingsView.findViewById(R.id.liste_action_fermer).setOnClickListener(new ListDismissClickListener(this));

        FrameLayout layout = builder.root.findViewById(R.id.customPanel);
        layout.addView(settingsView);
        settingsDialog = builder.create();
        settingsDialog.setOnDismissListener(new ListeActionDismissListener(this));
        settingsDialog.show();
    }

    /**
     * Closes the options menu and the settings dialog before another dialog opens.
     */
    public void dismissActionMenus() {
        closeOptionsMenu();
        if (settingsDialog != null) settingsDialog.dismiss();
    }

    @Override
    public void onApiResponse(Object... objects) {

        super.onApiResponse(objects);

        if (objects == null || objects.length != 1) return;

        HttpRequest request = (HttpRequest) objects[0];

        if (request.url.getPath().equals(alertUrl)) {
            currentTask = null;
            app.showProgress(false);
        }

        if (request.error != null) {
            Log.e(tag, "ERREUR: retour d'erreur");
        } else if (request.contentType.equals("application/json") && request.url.getPath().equals(alertUrl)) {
            try {
                JSONObject error = request.getJson().getJSONObject("Error");
                if (error.getString("Code").equals("0")) {
                    app.createMessageDialog(R.drawable.ic_check_white_48dp, R.string.title_success, false)
                       .setMessage(R.string.liste_action_alerte_envoyee).show();
                } else {
                    app.showError("ERREUR", error.getString("Message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (request.contentType.equals("application/json") && request.url.getPath().equals(groupListPath)) {
            try {
                JSONObject received_json = request.getJson();
                if (received_json.getJSONObject("Error").getString("Code").equals("0")) {
                    int unread = received_json.getInt("NbMessageGroupeNonLu");
                    userPrefs.edit().putInt("NbMessageGroupeNonLu", unread).apply();
                    groupsItem.count = unread;
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2 : les paramètres enregistrés ont pu changer le numéro supplémentaire
        if (requestCode == 2 && resultCode == RESULT_OK) {
            loadPhoneNumber();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_liste_action, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.liste_action_settings) {
            showSettingsDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        app.handlePermissionResult(requestCode, permissions, grantResults);
    }
}
