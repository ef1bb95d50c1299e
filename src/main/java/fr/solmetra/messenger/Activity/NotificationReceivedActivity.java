/*
 * Shows the user's received notifications in a swipe list and drives every server call about them:
 * loading the list, marking one read, answering a safety check, deleting one, or deleting all
 * those older than a period. Each call goes through an HttpRequestTask that reports to
 * onApiResponse, which picks the follow-up by the response path. Every successful change ends in
 * fetchNotifications, whose response lands in populateNotifications. The notifications list is the
 * one instance the adapter reads, so it is refilled in place. Two boolean flags keep each dialog
 * kind from opening twice, and the delete flag is shared by the single-delete and the
 * period-delete dialogs.
 */
package fr.solmetra.messenger.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;

import common.util.StringUtils;
import fr.solmetra.messenger.Activity.ElementView.NotificationRecuView;
import fr.solmetra.messenger.R;

import app.activity.BaseActivity;
import app.adapter.NotificationAdapter;
import app.core.HttpRequestTask;
import app.core.QustomDialogBuilder;
import app.model.HttpRequest;
import app.model.Notification2;
import app.ui.listeners.ClearInputReceivedListener;
import app.ui.listeners.NotificationConfirmNoClickListener;
import app.ui.listeners.NotificationConfirmYesClickListener;
import app.ui.listeners.NotificationDialogDismissClickListener;
import app.ui.listeners.NotificationItemClickListener;
import app.ui.listeners.NotificationOpenAttachmentClickListener;
import app.ui.listeners.NotificationOpenPositionClickListener;
import app.ui.listeners.NotificationReceived1MonthListener;
import app.ui.listeners.NotificationReceived1YearListener;
import app.ui.listeners.NotificationReceived6MonthListener;
import app.ui.listeners.NotificationReceivedDismissButtonListener;
import app.ui.listeners.NotificationDeleteDismissListener;
import app.ui.listeners.NotificationReadDismissListener;
import app.ui.listeners.NotificationRefreshListener;
import app.ui.listeners.NotificationSwipeMenuListener;
import app.ui.listeners.ReceivedMenuCreator;
import app.ui.listeners.ReceivedSearchWatcher;
import app.ui.listeners.ReceivedSwipeListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the notifications received by the user. A notification can be read, answered (safety
 * check), deleted, and the ones older than a chosen period can be deleted at once. Started from a
 * push, the "idNotification" extra opens that notification once the list is loaded.
 */
public class NotificationReceivedActivity extends BaseActivity {

    /**
     * Filled only by populateNotifications; the adapter is built over this same object, so
     * replacing it instead of clearing it would leave the list showing stale rows.
     */
    public ArrayList<Notification2> notifications = new ArrayList<Notification2>();
    /**
     * Each of these paths is appended to app.serverUrl and later compared with the response URL
     * path in onApiResponse, so that comparison matches only while serverUrl itself contributes no
     * path.
     */
    public String listUrl = "/api/notifications/listeNotificationsRecues";
    public String readUrl = "/api/notifications/lireNotification";
    public String answerUrl = "/api/safetycheck/updateReponse";
    public String deleteOneUrl = "/api/notifications/supprimerNotificationRecue";
    public String deleteSinceUrl = "/api/notifications/supprimerNotificationsRecuesDepuis";
    /** Path of the attachment of a notification, completed with ?token=...&Id=... */
    public String urlImage = "/api/notifications/pieceJointe";
    /**
     * Holds whichever of the read or single-delete dialogs was built last; the delete dialog's
     * buttons dismiss through this field when they are clicked.
     */
    public Dialog dialog;
    public Dialog periodDialog;
    /**
     * Set when the read dialog opens; nothing in this class sets it back to false.
     */
    public boolean readDialogOpen = false;
    /**
     * Shared by the single-delete dialog and the period dialog, so only one of them can be open at
     * a time; nothing in this class sets it back to false.
     */
    public boolean deleteDialogOpen = false;
    public NotificationAdapter notificationAdapter;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Taken from the launching intent and set to null after the first list load, so it acts only
     * once.
     */
    public String idNotification;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_recu);
        app.setActionBarTitle(getString(R.string.title_activity_notification_recu));
        app.bindProgress(R.id.formulaire, R.id.progress);

        // notification to open once the list is loaded (push)
        idNotification = getIntent().getStringExtra("idNotification");

        // The request starts before the views below are looked up; the response comes back through
        // onApiResponse, and populateNotifications checks swipeRefresh for null before using it.
        fetchNotifications();

        final LinearLayout rechercheLayout = (LinearLayout) findViewById(R.id.recherche_layout);
        final EditText search = (EditText) findViewById(R.id.rechercher_edit_text);
        ImageButton searchCancel = (ImageButton) findViewById(R.id.rechercher_annuler);
        searchCancel.setOnClickListener(new ClearInputReceivedListener(this, rechercheLayout, search));
        search.addTextChangedListener(new ReceivedSearchWatcher(this, search));

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        swipeRefresh.setOnRefreshListener(new NotificationRefreshListener(this));
    }

    /**
     * Shows the progress view, then posts the token and company id to listUrl; the progress view
     * is hidden again at the end of onApiResponse, whatever the outcome.
     */
    public final void fetchNotifications() {
        app.showProgress(true);
        HttpRequest req = new HttpRequest(app.serverUrl + listUrl);
        // The builder returned here is handed on to getPrefValue when the IdSociete parameter is
        // added.
        StringBuilder builder = StringUtils.addPrefParam(settingsPrefs, "Token", "", req, "Token");
        req.addParam("IdSociete", StringUtils.getPrefValue(societePrefs, "IdSociete", 0, builder, ""));
        // currentTask always points at the latest request, so a new call replaces the reference to
        // any task still running.
        currentTask = new HttpRequestTask(this);
        currentTask.execute(req);
    }

    /**
     * Static and takes the activity explicitly, so code holding only the activity can call it.
     * temps is sent unchanged as the Temps parameter, and a successful response shows the deleted
     * count and reloads the list.
     */
    public static void deleteOlderThan(NotificationReceivedActivity activity, String temps) {
        HttpRequest req = new HttpRequest(activity.app.serverUrl + activity.deleteSinceUrl);
        StringBuilder builder = StringUtils.addPrefParam(activity.settingsPrefs, "Token", "", req, "Token");
        req.addParam("IdSociete", StringUtils.getPrefValue(activity.societePrefs, "IdSociete", 0, builder, ""));
        req.addParam("Temps", temps);
        activity.currentTask = new HttpRequestTask(activity);
        activity.currentTask.execute(req);
    }

    /** Sends the answer ("Oui" / "Non") to a safety check, with the position when it is sent. */
    public void answerNotification(Notification2 notification, String reponse) {
        app.showProgress(true);
        HttpRequest req = new HttpRequest(app.serverUrl + answerUrl);
        req.addParam("Token", settingsPrefs.getString("Token", ""));
        req.addParam("IdNotification", notification.id);
        req.addParam("Reponse", reponse);
        // The position is sent only when the app allows it and a location is known; otherwise the
        // Position parameter is still sent, but empty.
        if (app.sendGpsPosition && app.location != null) {
            StringBuilder positionStr = new StringBuilder();
            StringUtils.appendCoordinates(app.location, positionStr, ",");
            positionStr.append(app.location.getLongitude());
            req.addParam("Position", positionStr.toString());
        } else {
            req.addParam("Position", "");
        }
        currentTask = new HttpRequestTask(this);
        currentTask.execute(req);
    }

    @Override
    public void onApiResponse(Object... results) {
        super.onApiResponse(results);
        if (results != null && results.length == 1) {
            HttpRequest result = (HttpRequest) results[0];
            if (result.error == null) {
                // Responses are dispatched by path, and only JSON answers are parsed; a server
                // Error.Code of "0" means success.
                if (result.contentType.equals("application/json") && result.url.getPath().equals(listUrl)) {
                    JSONObject jsonobj = result.getJson();
                    try {
                        if (jsonobj.getJSONObject("Error").getString("Code").equals("0")) {
                            // A failing JSON read is caught below and only printed, so the list
                            // stays unchanged.
                            populateNotifications(jsonobj.getJSONArray("Data"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (result.contentType.equals("application/json") && result.url.getPath().equals(deleteSinceUrl)) {
                    JSONObject jsonobj = result.getJson();
                    try {
                        JSONObject error = jsonobj.getJSONObject("Error");
                        if (error.getString("Code").equals("0")) {
                            // NbMessageSupprimer is appended to the localized text, so 3 deletions
                            // give the message followed by "3"; the list is then reloaded.
                            int nb = error.getInt("NbMessageSupprimer");
                            String msg = getResources().getString(R.string.message_number_notification_delete) + nb;
                            QustomDialogBuilder builder = app.createMessageDialog(R.drawable.ic_check_white_48dp, R.string.title_info, false);
                            builder.messageView.setText(msg);
                            builder.show();
                            fetchNotifications();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (result.contentType.equals("application/json")
                        && (result.url.getPath().equals(deleteOneUrl) || result.url.getPath().equals(answerUrl))) {
                    JSONObject jsonobj = result.getJson();
                    try {
                        if (jsonobj.getJSONObject("Error").getString("Code").equals("0")) {
                            fetchNotifications();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The mark-as-read response from readUrl also ends here. It is only logged and
                    // does not reload the list, so the shown read state changes at the next
                    // reload.
                    Log.e("URL", result.url.getPath());
                }
            } else {
                Log.e("ERREUR", "retour d'erreur");
            }
        } else {
            Log.e("resultat", "resultat null ou comportant 0 élément");
        }
        // Reached on every path, so the progress view started by each request is always hidden.
        app.showProgress(false);
    }

    /**
     * Rebuilds the model list from the Data array. It then either refreshes the existing adapter
     * or, on the first load, creates the adapter and attaches all list listeners.
     */
    public final void populateNotifications(JSONArray data) {
        // The list is cleared in place, because the adapter holds this same list instance.
        notifications.clear();
        // j counts only entries that parsed, so positions stay contiguous: if entry 1 of 3 throws,
        // entries 0 and 2 get positions 0 and 1.
        int j = 0;
        for (int i = 0; i < data.length(); i++) {
            try {
                JSONObject item = data.getJSONObject(i);
                // Any missing key throws JSONException, and the whole entry is skipped.
                Notification2 notification = new Notification2(item.getString("Id"), j);
                notification.message = item.getString("Message");
                notification.sender = item.getString("Expediteur");
                notification.date = item.getString("DateEnvoi");
                notification.readStatus = item.getString("Lu");
                notification.safetyCheck = item.getString("SafetyCheck");
                notification.answer = item.getString("Reponse");
                notification.gpsFlag = item.getString("Position");
                // map link of where the answer was given (position button; read screen: no more yes/no)
                notification.link = item.getString("Lien");
                notification.attachment = item.getString("PieceJointe");
                notifications.add(notification);
                j++;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (notificationAdapter != null) {
            // An empty filter resets any search, so the reloaded list is shown in full.
            notificationAdapter.filter("");
            notificationAdapter.notifyDataSetChanged();
        } else {
            // First load only: listeners are set here alone, so later reloads keep the ones
            // already attached.
            SwipeMenuListView listView = (SwipeMenuListView) findViewById(R.id.listview);
            notificationAdapter = new NotificationAdapter(this, notifications);
            listView.setAdapter(notificationAdapter);
            listView.setOnSwipeListener(new ReceivedSwipeListener(this));
            listView.setOnItemClickListener(new NotificationItemClickListener(this));
            listView.setOnMenuItemClickListener(new NotificationSwipeMenuListener(this, listView));
            // Swiping left only reveals the menu built by ReceivedMenuCreator.
            listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
            listView.setMenuCreator(new ReceivedMenuCreator(this));
        }
        if (swipeRefresh != null) {
            // Stops the pull-to-refresh spinner after a reload started by swiping.
            swipeRefresh.setRefreshing(false);
        }
        // opened from a push: show the notification once, on its own screen
        if (idNotification != null) {
            for (Notification2 notification : notifications) {
                if (notification.id.equals(idNotification)) {
                    startActivity(new Intent(this, NotificationRecuView.class).putExtra("Notification", notification));
                    break;
                }
            }
            // Cleared even when no notification matched, so a later refresh never opens it.
            idNotification = null;
        }
    }

    /** Shows the notification; an unread one is marked as read on the server. */
    public void showReadDialog(final Notification2 notification) {
        // Returning early keeps repeated taps from stacking read dialogs.
        if (readDialogOpen)
            return;
        readDialogOpen = true;

        // Only an unread notification ("0") triggers the read request; the dialog opens without
        // waiting for that request to finish.
        if (notification.readStatus.equals("0")) {
            HttpRequest req = new HttpRequest(app.serverUrl + readUrl);
            req.addParam("Token", settingsPrefs.getString("Token", ""));
            req.addParam("IdNotification", notification.id);
            currentTask = new HttpRequestTask(this);
            currentTask.execute(req);
        }

        final QustomDialogBuilder builder = new QustomDialogBuilder(this);
        builder.setTitleText(R.string.title_activity_read_notification);
        builder.messageView.setText(notification.sender + " :\n" + notification.message);
        builder.iconView.setCircleBackgroundColor(app.accentColor);
        builder.titleDivider.setBackgroundColor(Color.parseColor("#2A3F57"));
        builder.hideTitleDivider();
        builder.messageView.setTextColor(Color.parseColor("#000000"));
        builder.setIconFromResource(R.drawable.ic_edit_white_48dp);
        View view = View.inflate(this, R.layout.dialog_notification_received, null);
        final LinearLayout rl = (LinearLayout) view.findViewById(R.id.root_button_layout);
        final FrameLayout customPanel = (FrameLayout) builder.root.findViewById(R.id.customPanel);
        customPanel.addView(view);
        // The dialog is created before the buttons are wired because each button listener receives
        // it in order to dismiss it.
        dialog = builder.create();

        TextView oui = (TextView) rl.findViewById(R.id.button_oui);
        TextView non = (TextView) rl.findViewById(R.id.button_non);
        // Yes and No appear only for a safety check not yet answered; once Reponse is filled they
        // are hidden, which allows one answer per notification.
        if (notification.safetyCheck.equals("1") && notification.answer.isEmpty()) {
            oui.setBackgroundResource(R.color.couleurValiderOui);
            oui.setOnClickListener(new NotificationConfirmYesClickListener(this, notification, dialog));
            non.setBackgroundResource(R.color.couleurValiderNon);
            non.setOnClickListener(new NotificationConfirmNoClickListener(this, notification, dialog));
        } else {
            oui.setVisibility(View.GONE);
            non.setVisibility(View.GONE);
        }
        TextView pieceJointe = (TextView) rl.findViewById(R.id.button_piece_jointe);
        // The attachment button appears only when PieceJointe is non-empty.
        if (!notification.attachment.isEmpty()) {
            pieceJointe.setBackground(app.getColoredDrawable(R.drawable.background_arrondi, app.colorHex));
            pieceJointe.setOnClickListener(new NotificationOpenAttachmentClickListener(this, notification, dialog));
        } else {
            pieceJointe.setVisibility(View.GONE);
        }
        TextView position = (TextView) rl.findViewById(R.id.button_position);
        // The position button needs both a Position flag of "1" and a non-empty map link.
        if (notification.gpsFlag.equals("1") && !notification.link.isEmpty()) {
            position.setBackground(app.getColoredDrawable(R.drawable.background_arrondi, app.colorHex));
            position.setOnClickListener(new NotificationOpenPositionClickListener(this, notification, dialog));
        } else {
            position.setVisibility(View.GONE);
        }
        TextView close = (TextView) rl.findViewById(R.id.button_close);
        close.setBackground(app.getColoredDrawable(R.drawable.background_arrondi, app.colorHex));
        close.setOnClickListener(new NotificationDialogDismissClickListener(this, dialog));

        dialog.show();
        // The dismiss listener is attached after show and receives only the activity.
        dialog.setOnDismissListener(new NotificationReadDismissListener(this));
    }

    /**
     * Asks for confirmation before deleting one notification; Yes posts its id to deleteOneUrl,
     * and a successful response reloads the list.
     */
    public void showDeleteDialog(final Notification2 notification) {
        if (deleteDialogOpen)
            return;
        deleteDialogOpen = true;
        final QustomDialogBuilder builder = new QustomDialogBuilder(this);
        builder.setTitleText(R.string.title_delete_notification);
        builder.messageView.setText(R.string.message_delete_notification);
        builder.iconView.setCircleBackgroundColor(app.accentColor);
        builder.titleDivider.setBackgroundColor(Color.parseColor("#2A3F57"));
        builder.hideTitleDivider();
        builder.messageView.setTextColor(Color.parseColor("#000000"));
        builder.setIconFromResource(R.drawable.ic_edit_white_48dp);
        View view = View.inflate(this, R.layout.dialog_notification_recu_delete_notification_item, null);
        final LinearLayout rl = (LinearLayout) view.findViewById(R.id.root_button_layout);
        final TextView oui = (TextView) rl.findViewById(R.id.button_oui);
        final TextView non = (TextView) rl.findViewById(R.id.button_non);
        oui.setBackground(app.getColoredDrawable(R.drawable.background_arrondi, app.colorHex));
        oui.setTextColor(Color.WHITE);
        oui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                app.showProgress(true);
                HttpRequest req = new HttpRequest(app.serverUrl + deleteOneUrl);
                req.addParam("Token", settingsPrefs.getString("Token", ""));
                req.addParam("IdNotification", notification.id);
                currentTask = new HttpRequestTask(NotificationReceivedActivity.this);
                currentTask.execute(req);
                // The dialog closes without waiting for the server; the reload comes later from
                // onApiResponse.
                dialog.dismiss();
            }
        });
        non.setBackground(app.getColoredDrawable(R.drawable.background_arrondi, app.colorHex));
        non.setTextColor(Color.WHITE);
        non.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        final FrameLayout customPanel = (FrameLayout) builder.root.findViewById(R.id.customPanel);
        customPanel.addView(view);
        dialog = builder.create();
        dialog.show();
        // Uses the same dismiss listener as the period dialog, matching the shared
        // deleteDialogOpen flag.
        dialog.setOnDismissListener(new NotificationDeleteDismissListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_notification_received, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Only reveals the search bar; the text watcher set in onCreate does the filtering.
            case R.id.action_search:
                findViewById(R.id.recherche_layout).setVisibility(View.VISIBLE);
                return true;
            case R.id.action_notification_received_delete:
                // Shares the guard of showDeleteDialog, so nothing opens here while a
                // single-delete confirmation is showing.
                if (deleteDialogOpen)
                    return true;
                deleteDialogOpen = true;
                final QustomDialogBuilder builder = new QustomDialogBuilder(this);
                builder.setTitleText(R.string.title_delete_notification);
                builder.messageView.setText(R.string.message_delete_notification_recue);
                builder.iconView.setCircleBackgroundColor(app.accentColor);
                builder.titleDivider.setBackgroundColor(Color.parseColor("#2A3F57"));
                builder.messageView.setTextColor(Color.parseColor("#000000"));
                builder.hideTitleDivider();
                builder.setIconFromResource(R.drawable.ic_edit_white_48dp);
                View view = View.inflate(this, R.layout.dialog_notification_recu_delete_notification_time, null);
                final LinearLayout rl = (LinearLayout) view.findViewById(R.id.root_button_layout);
                rl.findViewById(R.id.button_1mois).setBackground(app.getColoredDrawable(R.drawable.background_arrondi, app.colorHex));
                ((TextView) rl.findViewById(R.id.button_1mois_text)).setTextColor(Color.WHITE);
                // Each period button gets its own listener holding the activity; the period sent
                // to the server is decided in that listener, not here.
                rl.findViewById(R.id.button_1mois).setOnClickListener(new NotificationReceived1MonthListener(this));
                rl.findViewById(R.id.button_6mois).setBackground(app.getColoredDrawable(R.drawable.background_arrondi, app.colorHex));
                ((TextView) rl.findViewById(R.id.button_6mois_text)).setTextColor(Color.WHITE);
                rl.findViewById(R.id.button_6mois).setOnClickListener(new NotificationReceived6MonthListener(this));
                rl.findViewById(R.id.button_1an).setBackground(app.getColoredDrawable(R.drawable.background_arrondi, app.colorHex));
                ((TextView) rl.findViewById(R.id.button_1an_text)).setTextColor(Color.WHITE);
                rl.findViewById(R.id.button_1an).setOnClickListener(new NotificationReceived1YearListener(this));
                rl.findViewById(R.id.button_cancel).setBackground(app.getColoredDrawable(R.drawable.background_arrondi, app.colorHex));
                ((TextView) rl.findViewById(R.id.button_cancel_text)).setTextColor(Color.WHITE);
                rl.findViewById(R.id.button_cancel).setOnClickListener(new NotificationReceivedDismissButtonListener(this));
                final FrameLayout customPanel = (FrameLayout) builder.root.findViewById(R.id.customPanel);
                customPanel.addView(view);
                // Kept in periodDialog, separate from dialog, so it does not overwrite the
                // reference to the read or single-delete dialog.
                periodDialog = builder.create();
                periodDialog.show();
                periodDialog.setOnDismissListener(new NotificationDeleteDismissListener(this));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
