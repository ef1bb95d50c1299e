/*
 * Shows the recipients of one sent notification in four sections (SMS, email, read push and unread
 * push) and lets the user pick recipients to resend it to. onCreate reads the notification from
 * the intent and posts a details request. onApiResponse then fills the four Placemark lists, the
 * count labels and one adapter per non-empty list. Selection state lives in those adapters, which
 * the toggle methods, updateCheckIcon and the check dialog act on through listener classes that
 * receive this activity. launchResendNotification reads the flagged recipients back from the lists
 * and posts them to the resend endpoint, and a success dialog shows the server's reply message.
 */
package fr.solmetra.messenger.Activity.ElementView;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import fr.solmetra.messenger.R;
import app.activity.BaseActivity;
import app.adapter.NotificationRecipientAdapter;
import app.core.ActivityHelper;
import app.core.HttpRequestTask;
import app.core.QustomDialogBuilder;
import app.listeners.view.RenvoiPushReadListener;
import app.listeners.view.RenvoiEmailListener;
import app.listeners.view.RenvoiSmsDismissListener;
import app.listeners.view.RenvoiEmailDismissListener;
import app.listeners.view.RenvoiPushReadDismissListener;
import app.listeners.view.RenvoiPushUnreadDismissListener;
import app.listeners.view.RenvoiToggleAllListener;
import app.listeners.view.RenvoiDismissListener;
import app.listeners.view.ResendDetailDismissListener;
import app.listeners.view.RenvoiSmsListener;
import app.listeners.view.RenvoiPushUnreadListener;
import app.model.HttpRequest;
import app.model.Notification2;
import app.model.Placemark;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationEnvoyerDetailRenvoiView extends BaseActivity {

    /**
     * Holds the check dialog built in openDialogCheck; it stays null until that dialog is first
     * opened.
     */
    public Dialog dialog;
    public ImageView checkBoxSms, checkBoxPushNonLu, checkBoxPushLu, checkBoxEmail;
    public Notification2 notification;
    public ArrayList<Placemark> smsList, pushNonLuList, pushLuList, emailList;
    public NotificationRecipientAdapter smsAdapter, pushNonLuAdapter, pushLuAdapter, emailAdapter;
    /**
     * Last value returned by computeSelectionState in updateCheckIcon: 0 for none selected, 1 for
     * some and 2 for all, matching the icons chosen there.
     */
    public int currentState;
    /**
     * Passed to every adapter built in loadRecipientLists; nothing in this class changes it.
     */
    public boolean selectable = true;
    public LinearLayout layoutSms, layoutPushNonLu, layoutPushLu, layoutEmail;
    public ListView listViewSms, listViewPushNonLu, listViewPushLu, listViewEmail;
    public TextView messageView, labelSms, labelPushNonLu, labelPushLu, labelEmail;
    /**
     * Each path is appended to app.serverUrl when sending a request and is also compared exactly
     * with the reply's URL path in onApiResponse to tell the two replies apart, so editing one
     * value affects both sides.
     */
    public String detailsUrl = "/api/notifications/detailsNotification", resendUrl = "/api/notifications/renvoyerNotification";
    /**
     * Set to true in openDialogCheck and checked by the menu action so a second check dialog is
     * not opened; no code in this class sets it back to false.
     */
    public boolean dialogShown = false;
    /**
     * Filled from the "Nb" object by showNotificationCounts. They stay 0 until the details reply
     * arrives, so opening the check dialog before then hides all four category buttons.
     */
    public int emailCount = 0, pushLuCount = 0, pushNonLuCount = 0, pushTotal = 0, smsCount = 0;

    /**
     * A selection state below 2 means none or only some recipients are selected, so all are
     * selected; only when every one is selected (state 2) is the selection cleared. Example: 2 of
     * 5 selected gives state 1, so all 5 become selected. emailAdapter exists only after
     * loadRecipientLists found a non-empty email list.
     */
    public static void toggleEmail(NotificationEnvoyerDetailRenvoiView activity) {
        if (activity.emailAdapter.computeSelectionState() < 2)
            activity.emailAdapter.selectAll(true);
        else
            activity.emailAdapter.selectAll(false);

        // The key must match a case in updateCheckIcon for the icon to be refreshed.
        activity.updateCheckIcon("Email");
    }

    /**
     * Same select-all or clear-all rule as toggleEmail, applied to the read push recipients.
     */
    public static void togglePushLu(NotificationEnvoyerDetailRenvoiView activity) {
        if (activity.pushLuAdapter.computeSelectionState() < 2)
            activity.pushLuAdapter.selectAll(true);
        else
            activity.pushLuAdapter.selectAll(false);

        activity.updateCheckIcon("PushLu");
    }

    /**
     * Same select-all or clear-all rule as toggleEmail, applied to the unread push recipients.
     */
    public static void togglePushNonLu(NotificationEnvoyerDetailRenvoiView activity) {
        if (activity.pushNonLuAdapter.computeSelectionState() < 2)
            activity.pushNonLuAdapter.selectAll(true);
        else
            activity.pushNonLuAdapter.selectAll(false);

        activity.updateCheckIcon("PushNonLu");
    }

    /**
     * Same select-all or clear-all rule as toggleEmail, applied to the SMS recipients; the icon
     * key here is the upper-case "SMS".
     */
    public static void toggleSms(NotificationEnvoyerDetailRenvoiView activity) {
        if (activity.smsAdapter.computeSelectionState() < 2)
            activity.smsAdapter.selectAll(true);
        else
            activity.smsAdapter.selectAll(false);

        activity.updateCheckIcon("SMS");
    }

    /**
     * Handles replies from the HttpRequestTask started in onCreate and in
     * launchResendNotification, and processes only a result of exactly one HttpRequest. A reply is
     * routed by its JSON content type and exact URL path, and an Error.Code of "0" marks success.
     * On every branch, app.showProgress(false) at the end hides the progress view shown before
     * each request.
     */
    @Override
    public void onApiResponse(Object... result) {
        super.onApiResponse(result);

        if (result != null && result.length == 1) {
            HttpRequest r = (HttpRequest) result[0];

            if (r.error == null) {
                if (r.contentType.equals("application/json") && r.url.getPath().equals(detailsUrl)) {
                    Log.e("detail", "passage");
                    JSONObject json = r.getJson();

                    try {
                        // Each Data section is optional. A missing section leaves its list null
                        // and its layout hidden. The add methods must fill the lists before
                        // loadRecipientLists builds adapters from them.
                        if (json.getJSONObject("Error").getString("Code").equals("0")) {
                            if (json.has("Data")) {
                                JSONObject data = json.getJSONObject("Data");

                                if (data.has("Email"))
                                    addEmailToList(data.getJSONArray("Email"));
                                if (data.has("PushLu"))
                                    addPushLuToList(data.getJSONArray("PushLu"));
                                if (data.has("PushNonLu"))
                                    addPushNonLuToList(data.getJSONArray("PushNonLu"));
                                if (data.has("SMS"))
                                    addSmsToList(data.getJSONArray("SMS"));

                                // getJSONObject throws if "Nb" is absent. The catch below then
                                // skips loadRecipientLists, so sections already made visible get
                                // no adapter.
                                showNotificationCounts(json.getJSONObject("Nb"));

                                loadRecipientLists();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (r.contentType.equals("application/json") && r.url.getPath().equals(resendUrl)) {
                    JSONObject json = r.getJson();

                    try {
                        // The success dialog appears only when the code is "0" and Message is
                        // non-empty; otherwise the user sees nothing beyond the progress view
                        // closing.
                        if (json.getJSONObject("Error").getString("Code").equals("0") && !json.getString("Message").isEmpty()) {
                            String message;
                            QustomDialogBuilder builder = app.createMessageDialog(R.drawable.ic_check_white_48dp, R.string.title_success, true);

                            message = json.getString("Message");
                            builder.messageView.setText(message);
                            builder.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Replies that are not JSON, or that come from another path, are only logged.
                    Log.e("ContentType", r.contentType);
                    Log.e("URL", r.url.getPath());
                }
            } else {
                // A request error is only logged; no dialog tells the user.
                Log.e("ERREUR", "retour d'erreur");
            }
        } else {
            Log.e("resultat", "resultat null ou comportant 0 élément");
        }

        app.showProgress(false);
    }

    /**
     * Maps a type key to its checkbox and adapter, asks that adapter for its selection state and
     * shows the matching icon: an empty box for 0, an indeterminate box for 1 and a checked box
     * for 2. The accepted keys are "Email", "PushLu", "PushNonLu" and "SMS", and the adapter for
     * that type must already exist.
     */
    public void updateCheckIcon(String type) {
        ImageView checkBox = null;
        NotificationRecipientAdapter checkBoxAdapter = null;

        switch (type) {
            case "Email":
                checkBox = checkBoxEmail;
                checkBoxAdapter = emailAdapter;
                break;
            case "PushLu":
                checkBox = checkBoxPushLu;
                checkBoxAdapter = pushLuAdapter;
                break;
            case "PushNonLu":
                checkBox = checkBoxPushNonLu;
                checkBoxAdapter = pushNonLuAdapter;
                break;
            case "SMS":
                checkBox = checkBoxSms;
                checkBoxAdapter = smsAdapter;
                break;
        }

        // The state is also stored in currentState for later reads.
        currentState = checkBoxAdapter.computeSelectionState();

        if (currentState == 0)
            checkBox.setImageDrawable(app.getColorResDrawable(R.drawable.ic_check_box_outline_blank_black_24dp, R.color.couleurCheckBox));
        else if (currentState == 1)
            checkBox.setImageDrawable(app.getColorResDrawable(R.drawable.ic_indeterminate_check_box_black_24dp, R.color.couleurCheckBox));
        else if (currentState == 2)
            checkBox.setImageDrawable(app.getColorResDrawable(R.drawable.ic_check_box_black_24dp, R.color.couleurCheckBox));
    }

    /**
     * Replaces emailList with one Placemark per parsable entry, setting its send time and the
     * "Email" tag. count advances only on success, so the kept entries are numbered without gaps:
     * if the second of three entries lacks a key, the other two get 0 and 1. The layout is shown
     * for a non-empty list, but no code here hides it again.
     */
    public final void addEmailToList(JSONArray emailArray) {
        Log.e("addEmailToList", "passage");
        emailList = new ArrayList<>();
        Placemark item;
        JSONObject res;
        int i, count = 0;

        for (i = 0; i < emailArray.length(); i++) {
            try {
                res = emailArray.getJSONObject(i);

                item = new Placemark(res.getString("Id"), res.getString("IdDestinataire"), res.getString("Destinataire"), count);
                item.sendTime = res.getString("HeureEnvoi");
                item.extra = "Email";
                emailList.add(item);
                count++;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (!emailList.isEmpty())
            layoutEmail.setVisibility(View.VISIBLE);
    }

    /**
     * Works like addEmailToList, but each entry stores the read time and the reply ("Reponse")
     * instead of a send time. An entry missing either key is skipped.
     */
    public final void addPushLuToList(JSONArray pushLuArray) {
        Log.e("addPushLuToList", "passage");
        pushLuList = new ArrayList<>();
        Placemark item;
        JSONObject res;
        int i, count = 0;

        for (i = 0; i < pushLuArray.length(); i++) {
            try {
                res = pushLuArray.getJSONObject(i);

                item = new Placemark(res.getString("Id"), res.getString("IdDestinataire"), res.getString("Destinataire"), count);
                item.readTime = res.getString("HeureLu");
                item.response = res.getString("Reponse");
                item.extra = "PushLu";
                pushLuList.add(item);
                count++;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (!pushLuList.isEmpty())
            layoutPushLu.setVisibility(View.VISIBLE);
    }

    /**
     * Works like addEmailToList for unread push entries and stores their send time under the
     * "PushNonLu" tag.
     */
    public final void addPushNonLuToList(JSONArray pushNonLuArray) {
        Log.e("addPushNonLuToList", "passage");
        pushNonLuList = new ArrayList<>();
        Placemark item;
        JSONObject res;
        int i, count = 0;

        for (i = 0; i < pushNonLuArray.length(); i++) {
            try {
                res = pushNonLuArray.getJSONObject(i);

                item = new Placemark(res.getString("Id"), res.getString("IdDestinataire"), res.getString("Destinataire"), count);
                item.sendTime = res.getString("HeureEnvoi");
                item.extra = "PushNonLu";
                pushNonLuList.add(item);
                count++;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (!pushNonLuList.isEmpty())
            layoutPushNonLu.setVisibility(View.VISIBLE);
    }

    /**
     * Works like the other list builders and also turns each StatusCedralis value into a drawable
     * resource stored in category: a cross for not received, a check mark for received, an
     * hourglass for in transmission, and 0 for any other value.
     */
    public final void addSmsToList(JSONArray smsArray) {
        Log.e("addSMSToList", "passage");
        smsList = new ArrayList<>();
        Placemark item;
        JSONObject sms;
        // statusImage is set in every switch branch, so no value carries over from the previous
        // entry.
        int i, count = 0, statusImage = 0;

        for (i = 0; i < smsArray.length(); i++) {
            try {
                sms = smsArray.getJSONObject(i);

                item = new Placemark(sms.getString("Id"), sms.getString("IdDestinataire"), sms.getString("Destinataire"), count);

                item.sendTime = sms.getString("HeureEnvoi");
                item.extra = "SMS";

                switch (sms.getString("StatusCedralis")) {
                    case "STATUT_PAS_RECU":
                        statusImage = R.drawable.croix;
                        break;
                    case "STATUT_RECU":
                        statusImage = R.drawable.check_ok;
                        break;
                    case "STATUT_TRANSMISSION_EN_COURS":
                        statusImage = R.drawable.sablier;
                        break;
                    default:
                        statusImage = 0;
                        break;
                }

                item.category = statusImage;

                smsList.add(item);
                count++;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (!smsList.isEmpty())
            layoutSms.setVisibility(View.VISIBLE);
    }

    /**
     * Views must be bound before the request is sent, because the reply handlers write into these
     * layouts, lists and labels. The "Notification" extra must be present, since its message and
     * id are read at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_sended_detail);

        app.setActionBarTitle(getString(R.string.title_activity_sended_notification_detail));
        app.bindProgress(R.id.formulaire, R.id.progress);

        // The token comes from the "parametres" preferences; an empty string is sent if none is
        // stored.
        settingsPrefs = getSharedPreferences("parametres", MODE_PRIVATE);
        notification = getIntent().getParcelableExtra("Notification");

        checkBoxSms = findViewById(R.id.checkBox_sms);
        checkBoxPushNonLu = findViewById(R.id.checkBox_push_non_lu);
        checkBoxPushLu = findViewById(R.id.checkBox_push_lu);
        checkBoxEmail = findViewById(R.id.checkBox_email);

        // The four section checkboxes start hidden, and nothing in this class makes them visible
        // again.
        checkBoxSms.setVisibility(View.GONE);
        checkBoxPushNonLu.setVisibility(View.GONE);
        checkBoxPushLu.setVisibility(View.GONE);
        checkBoxEmail.setVisibility(View.GONE);

        layoutSms = findViewById(R.id.layout_sms);
        layoutPushNonLu = findViewById(R.id.layout_push_non_lu);
        layoutPushLu = findViewById(R.id.layout_push_lu);
        layoutEmail = findViewById(R.id.layout_email);

        listViewSms = findViewById(R.id.listview_sms);
        listViewPushNonLu = findViewById(R.id.listview_push_non_lu);
        listViewPushLu = findViewById(R.id.listview_push_lu);
        listViewEmail = findViewById(R.id.listview_email);

        labelSms = findViewById(R.id.label_sms);
        labelPushNonLu = findViewById(R.id.label_push_non_lu);
        labelPushLu = findViewById(R.id.label_push_lu);
        labelEmail = findViewById(R.id.label_email);

        messageView = findViewById(R.id.message);
        messageView.setText(notification.message);

        // The progress view stays up until onApiResponse hides it.
        app.showProgress(true);

        HttpRequest request = new HttpRequest(app.serverUrl + detailsUrl);

        request.addParam("Token", settingsPrefs.getString("Token", ""));
        request.addParam("IdNotification", notification.id);

        currentTask = new HttpRequestTask(this);
        currentTask.execute(request);

        // Each listener class receives this activity so it can reach the adapters and the toggle
        // methods.
        checkBoxSms.setOnClickListener(new RenvoiSmsListener(this));
        checkBoxPushNonLu.setOnClickListener(new RenvoiPushUnreadListener(this));
        checkBoxPushLu.setOnClickListener(new RenvoiPushReadListener(this));
        checkBoxEmail.setOnClickListener(new RenvoiEmailListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_notification_sended_detail, menu);

        MenuItem item = menu.findItem(R.id.action_statistique_notification);

        // The answer statistics are shown for a safety check only.
        item.setVisible(notification.type.equals("SafetyCheck"));

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The check dialog opens only when dialogShown is false. Resend and statistics run on every
     * tap, and statistics passes the same notification on to NotificationStatistiqueItemView.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_open_dial_check:
                if (!dialogShown)
                    openDialogCheck();
                return true;
            case R.id.action_resend_notification:
                launchResendNotification();
                return true;
            case R.id.action_statistique_notification:
                Intent intent = new Intent(this, NotificationStatistiqueItemView.class);
                intent.putExtra("Notification", notification);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Puts every recipient, flagged or not, into one string sent as the Data parameter. The string
     * begins with the notification id, followed by entries of the form "PREFIX_note": "true" or
     * "false", in the order SMS, email, read push, unread push. Both push lists use the PUSH_
     * prefix. count tallies flagged recipients; if none is flagged, an error dialog appears and no
     * request is sent.
     */
    public final void launchResendNotification() {
        String jsonListDestinataire = "[" + "\"idNotification\": \"" + notification.id + "\"", data, destinataires = "";
        int count = 0;

        // destinataires is empty only before the first entry, so a separator goes before every
        // entry except that one.
        if (smsList != null) {
            for (Placemark p : smsList) {
                if (!destinataires.isEmpty())
                    destinataires += ", ";

                if (p.flagged) {
                    count++;
                    destinataires += "\"SMS_" + p.note + "\": \"true\"";
                } else
                    destinataires += "\"SMS_" + p.note + "\": \"false\"";
            }
        }

        if (emailList != null) {
            for (Placemark p : emailList) {
                if (!destinataires.isEmpty())
                    destinataires += ", ";

                if (p.flagged) {
                    count++;
                    destinataires += "\"EMAIL_" + p.note + "\": \"true\"";
                } else
                    destinataires += "\"EMAIL_" + p.note + "\": \"false\"";
            }
        }

        if (pushLuList != null) {
            for (Placemark p : pushLuList) {
                if (!destinataires.isEmpty())
                    destinataires += ", ";

                if (p.flagged) {
                    count++;
                    destinataires += "\"PUSH_" + p.note + "\": \"true\"";
                } else
                    destinataires += "\"PUSH_" + p.note + "\": \"false\"";
            }
        }

        // Entries here put a space before and after the colon, unlike the other three loops.
        if (pushNonLuList != null) {
            for (Placemark p : pushNonLuList) {
                if (!destinataires.isEmpty())
                    destinataires += ", ";

                if (p.flagged) {
                    count++;
                    destinataires += "\"PUSH_" + p.note + "\" : \"true\"";
                } else
                    destinataires += "\"PUSH_" + p.note + "\" : \"false\"";
            }
        }

        // Example: notification id 42, one flagged SMS recipient with note 7 and one unflagged
        // email recipient with note 9 give ["idNotification": "42", "SMS_7": "true", "EMAIL_9":
        // "false"].
        data = jsonListDestinataire + ", " + destinataires + "]";
        Log.e("destinataires", destinataires);

        if (count == 0) {
            QustomDialogBuilder builder = app.createMessageDialog(R.drawable.ic_close_white_48dp, R.string.title_error, false);

            builder.messageView.setText(R.string.message_erreur_destinataire);
            builder.show();
        } else {
            // The reply is handled by the resend branch of onApiResponse.
            app.showProgress(true);

            HttpRequest request = new HttpRequest(app.serverUrl + resendUrl);

            request.addParam("Token", settingsPrefs.getString("Token", ""));
            request.addParam("Data", data);

            currentTask = new HttpRequestTask(this);
            currentTask.execute(request);
        }
    }

    /**
     * Creates an adapter only for lists that exist and are non-empty, so a section without
     * recipients keeps a null adapter. Each list view is resized to its full content height after
     * its adapter is set, and the same selectable flag goes to every adapter.
     */
    public final void loadRecipientLists() {
        Log.e(tag, "LoadDestinataireListView");

        if (smsList != null && !smsList.isEmpty()) {
            Log.e("smsArrayList", "" + smsList.size());
            smsAdapter = new NotificationRecipientAdapter(this, smsList, selectable);
            listViewSms.setAdapter(smsAdapter);
            ActivityHelper.setListHeightToContent(listViewSms);
        }

        if (emailList != null && !emailList.isEmpty()) {
            Log.e("emailArrayList", "" + emailList.size());
            emailAdapter = new NotificationRecipientAdapter(this, emailList, selectable);
            listViewEmail.setAdapter(emailAdapter);
            ActivityHelper.setListHeightToContent(listViewEmail);
        }

        if (pushLuList != null && !pushLuList.isEmpty()) {
            Log.e("pushLuArrayList", "" + pushLuList.size());
            pushLuAdapter = new NotificationRecipientAdapter(this, pushLuList, selectable);
            listViewPushLu.setAdapter(pushLuAdapter);
            ActivityHelper.setListHeightToContent(listViewPushLu);
        }

        if (pushNonLuList != null && !pushNonLuList.isEmpty()) {
            Log.e("pushNonLuArrayList", "" + pushNonLuList.size());
            pushNonLuAdapter = new NotificationRecipientAdapter(this, pushNonLuList, selectable);
            listViewPushNonLu.setAdapter(pushNonLuAdapter);
            ActivityHelper.setListHeightToContent(listViewPushNonLu);
        }
    }

    /**
     * Reads the five counts. A missing or non-integer key throws at that key, so the counts read
     * before it are kept and the later ones keep their previous values. The SMS and email labels
     * show their count over itself, while both push labels divide by PushTotal. Example: PushLu 3
     * and PushTotal 5 give a read push label ending in " - 3/5".
     */
    public final void showNotificationCounts(JSONObject json) {
        try {
            emailCount = json.getInt("Email");
            pushLuCount = json.getInt("PushLu");
            pushNonLuCount = json.getInt("PushNonLu");
            pushTotal = json.getInt("PushTotal");
            smsCount = json.getInt("SMS");
        } catch (Exception e) {
            e.printStackTrace();
        }

        labelSms.setText(getResources().getString(R.string.label_title_notification_detail_sms) + " - " + smsCount + "/" + smsCount);
        labelEmail.setText(getResources().getString(R.string.label_title_notification_detail_email) + " - " + emailCount + "/" + emailCount);
        labelPushLu.setText(getResources().getString(R.string.label_title_notification_detail_push_lu) + " - " + pushLuCount + "/" + pushTotal);
        labelPushNonLu.setText(getResources().getString(R.string.label_title_notification_detail_push_non_lu) + " - " + pushNonLuCount + "/" + pushTotal);
    }

    /**
     * Builds the select and deselect dialog: a QustomDialogBuilder with an icon and a title but no
     * content, whose custom panel receives an inflated layout of category buttons. A category
     * whose count is zero has its button hidden. Each button hands this activity to its listener
     * class.
     */
    public final void openDialogCheck() {
        dialogShown = true;
        QustomDialogBuilder builder = new QustomDialogBuilder(this);

        builder.setTitleText(R.string.title_check_uncheck);
        builder.iconView.setCircleBackgroundColor(app.accentColor);
        // The divider is coloured and then hidden at once, so the colour shows only if the divider
        // is made visible again later.
        builder.titleDivider.setBackgroundColor(Color.parseColor("#2A3F57"));
        builder.hideTitleDivider();
        builder.setIconFromResource(R.drawable.ic_edit_white_48dp);
        builder.hideContent();

        View checkView = View.inflate(this, R.layout.dialog_notification_sended_detail_check, null);
        LinearLayout rootView = checkView.findViewById(R.id.root_button_layout);

        if (smsCount == 0)
            rootView.findViewById(R.id.button_sms).setVisibility(View.GONE);
        if (emailCount == 0)
            rootView.findViewById(R.id.button_email).setVisibility(View.GONE);
        if (pushLuCount == 0)
            rootView.findViewById(R.id.button_push_lu).setVisibility(View.GONE);
        if (pushNonLuCount == 0)
            rootView.findViewById(R.id.button_push_non_lu).setVisibility(View.GONE);

        // Buttons hidden above are still styled and given listeners; hiding changes only their
        // visibility.
        rootView.findViewById(R.id.button_sms).setBackground(app.getColoredDrawable(R.drawable.background_arrondi, app.colorHex));
        ((TextView) rootView.findViewById(R.id.button_sms_text)).setTextColor(Color.WHITE);
        rootView.findViewById(R.id.button_sms).setOnClickListener(new RenvoiSmsDismissListener(this));
        rootView.findViewById(R.id.button_email).setBackground(app.getColoredDrawable(R.drawable.background_arrondi, app.colorHex));
        ((TextView) rootView.findViewById(R.id.button_email_text)).setTextColor(Color.WHITE);
        rootView.findViewById(R.id.button_email).setOnClickListener(new RenvoiEmailDismissListener(this));
        rootView.findViewById(R.id.button_push_lu).setBackground(app.getColoredDrawable(R.drawable.background_arrondi, app.colorHex));
        ((TextView) rootView.findViewById(R.id.button_push_lu_text)).setTextColor(Color.WHITE);
        rootView.findViewById(R.id.button_push_lu).setOnClickListener(new RenvoiPushReadDismissListener(this));
        rootView.findViewById(R.id.button_push_non_lu).setBackground(app.getColoredDrawable(R.drawable.background_arrondi, app.colorHex));
        ((TextView) rootView.findViewById(R.id.button_push_non_lu_text)).setTextColor(Color.WHITE);
        rootView.findViewById(R.id.button_push_non_lu).setOnClickListener(new RenvoiPushUnreadDismissListener(this));
        rootView.findViewById(R.id.button_all).setBackground(app.getColoredDrawable(R.drawable.background_arrondi, app.colorHex));
        ((TextView) rootView.findViewById(R.id.button_all_text)).setTextColor(Color.WHITE);
        rootView.findViewById(R.id.button_all).setOnClickListener(new RenvoiToggleAllListener(this));
        rootView.findViewById(R.id.button_cancel).setBackground(app.getColoredDrawable(R.drawable.background_arrondi, app.colorHex));
        ((TextView) rootView.findViewById(R.id.button_cancel_text)).setTextColor(Color.WHITE);
        rootView.findViewById(R.id.button_cancel).setOnClickListener(new RenvoiDismissListener(this));

        FrameLayout frameLayout = builder.root.findViewById(R.id.customPanel);

        frameLayout.addView(checkView);
        // The dismiss listener is attached after show() and receives this activity so it can react
        // when the dialog closes.
        dialog = builder.create();
        dialog.show();
        dialog.setOnDismissListener(new ResendDetailDismissListener(this));
    }
}
