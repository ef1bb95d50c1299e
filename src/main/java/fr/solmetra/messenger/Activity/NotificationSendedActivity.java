/*
 * Shows the history of notifications the user has sent, loaded from the server into a swipeable,
 * filterable list, and lets the user delete one entry or everything sent since a chosen period.
 * Each request is run by an HttpRequestTask built with this activity, and onApiResponse routes
 * each reply by its URL path: history replies rebuild the list, and successful delete replies
 * trigger a fresh history load. The notifications list is the one given to the adapter, so it is
 * cleared and refilled in place rather than replaced. The deleteDialogShowing flag and the dialog
 * field are shared by both delete dialogs, so only one of them is open at a time.
 */
package fr.solmetra.messenger.Activity;

import android.app.Dialog;
import android.content.DialogInterface;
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

import fr.solmetra.messenger.Activity.ElementView.NotificationEnvoyerStatistique;
import fr.solmetra.messenger.R;

import app.ui.listeners.ClearInputListener;
import app.ui.listeners.SentSearchWatcher;
import app.ui.listeners.OneMonthPeriodListener;
import app.ui.listeners.SixMonthsPeriodListener;
import app.ui.listeners.OneYearPeriodListener;
import app.ui.listeners.DismissSentListener;
import app.ui.listeners.SentDismissListener;
import app.ui.listeners.NotificationSendedSwipeListener;
import app.ui.listeners.NotificationSendedMenuCreator;
import app.ui.listeners.NotificationSendedItemClickListener;
import app.ui.listeners.NotificationSendedSwipeItemListener;
import app.ui.listeners.NotificationSendedRefreshListener;
import app.activity.BaseActivity;
import app.adapter.SafetyNotificationAdapter;
import app.core.HttpRequestTask;
import app.core.QustomDialogBuilder;
import app.model.Notification2;
import app.model.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationSendedActivity extends BaseActivity {

    public static final int DEFAULT_CODE = 0;
    /**
     * Handed to SafetyNotificationAdapter on the first load and refilled in place by
     * populateHistory, so the adapter keeps seeing the same instance; assigning a new list here
     * would leave the adapter showing the old one.
     */
    public ArrayList<Notification2> notifications = new ArrayList<Notification2>();
    /**
     * The three paths are appended to app.serverUrl to build requests, and onApiResponse compares
     * the reply URL path against them with exact equality to decide how to handle it.
     */
    public String historyUrl = "/api/notifications/listeHistorique";
    public String deleteSinceUrl = "/api/notifications/supprimerNotificationsEnvoyeesDepuis";
    public String deleteOneUrl = "/api/notifications/supprimerNotificationHistorique";
    /**
     * Holds the delete dialog most recently created by either showDeleteDialog or the
     * period-delete menu action, so button handlers can dismiss whichever one is open.
     */
    public Dialog dialog;
    /**
     * Set before a delete dialog is built and reset on dismiss; both dialog paths return early
     * while it is true, which stops double taps from stacking dialogs.
     */
    public boolean deleteDialogShowing = false;
    /**
     * Stays null until the first successful history reply; populateHistory uses that null to
     * decide between wiring the list view once and just refreshing it.
     */
    public SafetyNotificationAdapter adapter;
    /**
     * Assigned at the end of onCreate, after loadHistory has already started a request, which is
     * why every use checks it for null.
     */
    public SwipeRefreshLayout refreshLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_recu);
        app.setActionBarTitle(getString(R.string.title_activity_notification_envoyer));

        app.bindProgress(R.id.formulaire, R.id.progress);

        // The load is started before the search and refresh views are looked up; only the list and
        // progress views are needed to show its result.
        loadHistory();
        final LinearLayout rechercheLayout = (LinearLayout) findViewById(R.id.recherche_layout);
        final EditText search = (EditText) findViewById(R.id.rechercher_edit_text);
        ImageButton searchCancel = (ImageButton) findViewById(R.id.rechercher_annuler);
        // The cancel button gets both the search layout and the input field, so clearing can act
        // on the bar as well as its text.
        searchCancel.setOnClickListener(new ClearInputListener(this,rechercheLayout,search));
        search.addTextChangedListener( new SentSearchWatcher(this,search));
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        refreshLayout.setOnRefreshListener(new NotificationSendedRefreshListener(this));
    }
    /**
     * Shows the progress view, then requests the history with the Token and IdSociete preference
     * values; the builder returned by addPrefParam is passed on to getPrefValue. The task is kept
     * in currentTask, and its reply comes back through the historyUrl branch of onApiResponse.
     */
    public final void loadHistory() {
        app.showProgress(true);
        HttpRequest req = new HttpRequest(app.serverUrl + historyUrl);
        StringBuilder builder = StringUtils.addPrefParam(settingsPrefs, "Token", "", req, "Token");
        req.addParam("IdSociete", StringUtils.getPrefValue(societePrefs, "IdSociete", 0, builder, ""));
        currentTask = new HttpRequestTask(this);
        currentTask.execute(req);
    }

    /**
     * Same parameters as loadHistory plus Temps, the period to delete back to. Static, so any
     * caller holding the activity can start it. It does not show the progress view itself, and its
     * reply is handled by the deleteSinceUrl branch.
     */
    public static void deleteSentSince(NotificationSendedActivity activity, String temps) {
        HttpRequest req = new HttpRequest(activity.app.serverUrl + activity.deleteSinceUrl);
        StringBuilder builder = StringUtils.addPrefParam(activity.settingsPrefs, "Token", "", req, "Token");
        req.addParam("IdSociete", StringUtils.getPrefValue(activity.societePrefs, "IdSociete", 0, builder, ""));
        req.addParam("Temps", temps);
        activity.currentTask = new HttpRequestTask(activity);
        activity.currentTask.execute(req);
    }

    @Override
    public void onApiResponse(Object... results) {
        super.onApiResponse(results);
        // Exactly one HttpRequest is expected; a null array or any other count is only logged.
        if (results != null && results.length == 1) {
            HttpRequest result = (HttpRequest)results[0];
            if (result.error == null) {
                // Content type must be exactly application/json and the path must equal one of the
                // three configured paths; anything else falls through to the URL log below.
                if (result.contentType.equals("application/json") && result.url.getPath().equals(historyUrl)) {
                    JSONObject jsonobj = result.getJson();
                    try {
                        // The server signals success with Error.Code equal to the string "0"; any
                        // other code is ignored with no message, and a missing key throws
                        // JSONException, which the catch only prints.
                        JSONObject error = jsonobj.getJSONObject("Error");
                        String code = error.getString("Code");
                        if (code.equals("0")) {
                            populateHistory(jsonobj.getJSONArray("Data"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (result.contentType.equals("application/json") && result.url.getPath().equals(deleteSinceUrl)) {
                    JSONObject jsonobj = result.getJson();
                    try {
                        JSONObject error = jsonobj.getJSONObject("Error");
                        String code = error.getString("Code");
                        if (code.equals("0")) {
                            // For a reply such as Error {Code "0", NbMessageSupprimer 3}, the
                            // dialog shows the delete-count message text followed directly by 3,
                            // and the list is then reloaded so the removed entries disappear.
                            int nb = error.getInt("NbMessageSupprimer");
                            String msg = getResources().getString(R.string.message_number_notification_delete)+nb;
                            QustomDialogBuilder builder =  app.createMessageDialog(R.drawable.ic_check_white_48dp,  R.string.title_info, false);
                            builder.messageView.setText(msg);
                            builder.show();
                            loadHistory();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if (result.contentType.equals("application/json") && result.url.getPath().equals(deleteOneUrl)) {
                    JSONObject jsonobj = result.getJson();
                    try {
                        JSONObject error = jsonobj.getJSONObject("Error");
                        String code = error.getString("Code");
                        if (code.equals("0")) {
                            // A single deletion shows no message; reloading the history is the
                            // only visible effect.
                            loadHistory();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("URL", result.url.getPath());
                }
            } else {
                Log.e("ERREUR", "retour d'erreur");
            }
        } else {
            Log.e("resultat", "resultat null ou comportant 0 élément");
        }
        // This runs for every outcome, including transport errors, non-zero codes and parse
        // failures, so the spinner started by loadHistory and the pull-to-refresh one are always
        // cleared.
        app.showProgress(false);
        if(refreshLayout != null)
            refreshLayout.setRefreshing(false);
    }

    /**
     * Rebuilds the list from the Data array. An entry missing a key or holding a non-numeric count
     * is dropped with a printed stack trace, and the rest still load. j counts only the entries
     * that were added, so positions stay contiguous: if entry 1 of 3 fails, entries 0 and 2 get
     * positions 0 and 1.
     */
    public final void populateHistory(JSONArray data) {
        notifications.clear();
        int j = 0;
        for (int i = 0; i < data.length(); i++) {
            try {
                JSONObject item = data.getJSONObject(i);
                Notification2 notification = new Notification2(item.getString("Id"), j);
                notification.message=item.getString("Message");

                // Counts arrive as strings and are parsed, so "12" becomes 12, while "" or "n/a"
                // throws NumberFormatException and drops the whole entry.
                notification.nbNon = Integer.parseInt( item.getString("nbNon"));
                notification.nbOui = Integer.parseInt( item.getString("nbOui"));
                notification.nbNonRepondu = Integer.parseInt( item.getString("nbNonRepondu"));
                notification.nbTotal =Integer.parseInt( item.getString("nbTotal"));
                notification.setStatistics(item.getString("Statistique"));
                notification.type = item.getString("Type");
                notifications.add(notification);
                j++;
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }

        if(adapter != null) {
            Log.e("ActionAdapter","non null");

            // Re-runs the adapter filter with an empty query on the refilled list before
            // notifying, so rows are redrawn from the new data.
            adapter.filter("");
            adapter.notifyDataSetChanged();
        }else {
            // First load only: the adapter and all list listeners are attached once here, and
            // later loads reuse them.
            SwipeMenuListView listView = (SwipeMenuListView) findViewById(R.id.listview);

            adapter=new SafetyNotificationAdapter(this,notifications);
            listView.setAdapter(adapter);
            listView.setOnSwipeListener(new NotificationSendedSwipeListener(this));

            NotificationSendedMenuCreator creator =new NotificationSendedMenuCreator(this);
            listView.setOnItemClickListener(new NotificationSendedItemClickListener(this));
            listView.setOnMenuItemClickListener(new NotificationSendedSwipeItemListener(this,listView));
            // Only left swipes open the row menu built by the menu creator.
            listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
            listView.setMenuCreator(creator);

        }

        // Also done at the end of onApiResponse; this stops the refresh indicator as soon as the
        // list is filled.
        if(refreshLayout != null){
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Asks for confirmation before deleting one sent notification. It returns at once if either
     * delete dialog is already open.
     */
    public void showDeleteDialog(final Notification2 notification) {

        if (deleteDialogShowing)
            return;
        deleteDialogShowing = true;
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
                // notification.id is appended to the builder returned by addPrefParam to form the
                // idHistoriqueDesNotificationsEnvoyees value; the reply goes to the deleteOneUrl
                // branch, which reloads on success.
                HttpRequest req = new HttpRequest(app.serverUrl + deleteOneUrl);
                req.addParam("idHistoriqueDesNotificationsEnvoyees",
                        StringUtils.addPrefParam(settingsPrefs, "Token", "", req, "Token").append(notification.id).append("").toString());
                currentTask = new HttpRequestTask(NotificationSendedActivity.this);
                currentTask.execute(req);
                // Dismissing fires the listener below, which clears deleteDialogShowing; the
                // request keeps running after the dialog closes.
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
        // Resets the flag on any dismissal, whether from either button or any other way the dialog
        // closes; without it no delete dialog could be opened again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                Log.e("dismiss", "activé");
                deleteDialogShowing = false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_notification_sended, menu);
// Récupèration de l'item menu via son id et la méthode findItem
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(false);
// On retourne le menu avec super.onCreateOptionsMenu
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
// Les id du menu peuvent être récuperés par getItemId()
        int id = item.getItemId();
        switch (id) {
            // Reveals the search bar whose input is watched by SentSearchWatcher and cleared by
            // ClearInputListener, both attached in onCreate.
            case R.id.action_search:
                findViewById(R.id.recherche_layout).setVisibility(View.VISIBLE);
                return true;
            case R.id.action_statistique_notification:
                // global statistics of the sent notifications
                startActivity(new Intent(this, NotificationEnvoyerStatistique.class));
                return true;
            case R.id.action_notification_sended_delete:
                // Shares the flag with showDeleteDialog, so the period dialog cannot open while a
                // single-item delete dialog is showing, and the other way round.
                if (deleteDialogShowing)
                    return true;
                deleteDialogShowing = true;
                final QustomDialogBuilder builder = new QustomDialogBuilder(this);
                builder.setTitleText(R.string.title_delete_notification);
                builder.messageView.setText(R.string.message_delete_notification_envoyer);
                builder.iconView.setCircleBackgroundColor(app.accentColor);
                builder.titleDivider.setBackgroundColor(Color.parseColor("#2A3F57"));
                builder.messageView.setTextColor(Color.parseColor("#000000"));
                builder.hideTitleDivider();
                builder.setIconFromResource(R.drawable.ic_edit_white_48dp);
                View view = View.inflate(this, R.layout.dialog_notification_recu_delete_notification_time, null);
                final LinearLayout rl = (LinearLayout) view.findViewById(R.id.root_button_layout);
                // Each period button gets the themed rounded background, white label text and its
                // own listener; each listener receives only the activity.
                rl.findViewById(R.id.button_1mois).setBackground(app.getColoredDrawable(R.drawable.background_arrondi, app.colorHex));
                ((TextView) rl.findViewById(R.id.button_1mois_text)).setTextColor(Color.WHITE);
                rl.findViewById(R.id.button_1mois).setOnClickListener(new OneMonthPeriodListener(this));
                rl.findViewById(R.id.button_6mois).setBackground(app.getColoredDrawable(R.drawable.background_arrondi, app.colorHex));
                ((TextView) rl.findViewById(R.id.button_6mois_text)).setTextColor(Color.WHITE);
                rl.findViewById(R.id.button_6mois).setOnClickListener(new SixMonthsPeriodListener(this));
                rl.findViewById(R.id.button_1an).setBackground(app.getColoredDrawable(R.drawable.background_arrondi, app.colorHex));
                ((TextView) rl.findViewById(R.id.button_1an_text)).setTextColor(Color.WHITE);
                rl.findViewById(R.id.button_1an).setOnClickListener(new OneYearPeriodListener(this));
                rl.findViewById(R.id.button_cancel).setBackground(app.getColoredDrawable(R.drawable.background_arrondi, app.colorHex));
                ((TextView) rl.findViewById(R.id.button_cancel_text)).setTextColor(Color.WHITE);
                rl.findViewById(R.id.button_cancel).setOnClickListener(new DismissSentListener(this));
                final FrameLayout customPanel = (FrameLayout) builder.root.findViewById(R.id.customPanel);
                customPanel.addView(view);
                // The new dialog replaces the one in the dialog field, which the period and cancel
                // listeners can reach through the activity.
                dialog = builder.create();
                dialog.show();
                // Reset of deleteDialogShowing on dismissal is left to SentDismissListener, which
                // receives the activity.
                dialog.setOnDismissListener(new SentDismissListener(this));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent results) {
        super.onActivityResult(requestCode, resultCode, results);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e("requestcode", "" + requestCode);
        // Only request code 2 is forwarded to the app's permission handling; any other code is
        // just logged.
        if (requestCode == 2) {
            app.handlePermissionResult(requestCode, permissions, grantResults);
        }
    }}
