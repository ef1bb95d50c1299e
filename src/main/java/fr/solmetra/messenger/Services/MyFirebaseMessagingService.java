/*
 * Turns Firebase Cloud Messaging pushes into Android notifications, and into live updates of
 * whichever screen ActivityHelper.currentActivity holds. On Android 8 and later, onCreate
 * registers the notification channels, and their ids are the strings onMessageReceived picks for
 * each action, so the two must stay in step. onMessageReceived first refreshes an open discussion,
 * list or position screen and stores any zones. It then maps the lowercased Action to a title, a
 * text, a channel and a back stack of activities, posts the notification and appends it to
 * NotificationBroacast.pendingNotifications. Button taps and dismissals come back as broadcasts to
 * NotificationBroacast, keyed by notification id; the static notificationId and the LED timing
 * fields carry state from one push to the next.
 */
package fr.solmetra.messenger.Services;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import fr.solmetra.messenger.Activity.AccueilActivity;
import fr.solmetra.messenger.Activity.ElementView.DiscussionView;
import fr.solmetra.messenger.Activity.GroupesDeDiscussionsActivity;
import fr.solmetra.messenger.Activity.ListeActionActivity;
import fr.solmetra.messenger.Activity.NotificationReceivedActivity;
import fr.solmetra.messenger.Activity.ZoneIncidentActivityGMAP;
import fr.solmetra.messenger.R;

import app.listeners.view.DiscussionRefreshTask;
import app.ui.listeners.ListeActionUnreadCountRunnable;
import app.core.ActivityHelper;
import app.activity.DeferredPositionTask;
import app.core.SessionManager;
import app.model.Attachment;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Set by acquireWakeLock and left null until that method runs on a device with a secure lock
     * screen.
     */
    public PowerManager powerManager;
    /**
     * Lowercased sound name of the most recent data push that carried one; it is kept after that
     * push is handled.
     */
    public String lastSound;
    public PowerManager.WakeLock wakeLock;
    public SharedPreferences preferences;
    /**
     * Reset to R.color.couleurLed at the start of every onMessageReceived call and then overridden
     * by led_color, so a plain notification shown later in the same call uses the same colour.
     */
    public int ledColor;
    /**
     * LED on and off times in milliseconds for setLights. Unlike ledColor, these keep the last
     * value any push gave them for the life of this service instance, and are 0 until then.
     */
    public int ledTimeOn;
    public int ledTimeOff;
    /**
     * These resource URIs embed the package name fr.solmetra.messenger. They only resolve while the
     * installed package has that exact name.
     */
    public Uri informationSoundUri = Uri.parse("android.resource://fr.solmetra.messenger/raw/information");
    public Uri messageSoundUri = Uri.parse("android.resource://fr.solmetra.messenger/raw/message");
    public Uri alertSoundUri = Uri.parse("android.resource://fr.solmetra.messenger/raw/alerte");
    /**
     * The user's default notification sound, used by DEFAULT_CHANNEL and by plain pushes whose
     * sound name is not one of the four bundled ones.
     */
    public Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    /**
     * Next id for data-push notifications. It is static, so every instance in the process shares
     * it, and it starts again at 2 when the process restarts. Id 0 is used by plain pushes and id
     * 1 by chat messages, so ids from 2 up stay clear of both.
     */
    public static int notificationId = 2;

    /**
     * Called once per incoming push on a background thread, which is why every screen update below
     * goes through runOnUiThread. Data pushes with an Action produce the custom notification; the
     * notification payload is only used as a fallback.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e("MessengerFirebaseService", "Reception message push");
        boolean received=false;
        Log.e("MessengerFirebaseService", "UpdateView");
        Map<String, String> data = remoteMessage.getData();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            Log.e("MessengerFirebaseService", "key: " + key + ", value: " + value);

        }

        // Live screen updates only happen while an app activity is tracked. The class comparisons
        // are exact, so subclasses of DiscussionView or ListeActionActivity are not matched.
        if (ActivityHelper.currentActivity != null) {
            if(data.containsKey("Action")) {
                // Action is matched case-sensitively here. ajouterMessage refreshes the open chat
                // only when IdDiscussion equals the shown group's id; a message for another group
                // leaves the screen alone and only gets its notification.
                if (data.get("Action").equals("ajouterMessage") && ActivityHelper.currentActivity.getClass() == DiscussionView.class) {
                    if (data.containsKey("IdDiscussion")) {
                        Log.e("MessengerFirebaseService", "IdDiscussion: " + data.get("IdDiscussion"));
                        // The cast relies on the exact class check above; both ids are compared as
                        // strings.
                        if (((DiscussionView) ActivityHelper.currentActivity).group.id.equals(data.get("IdDiscussion"))) {
                            Log.e("MessengerFirebaseService", "Comparaison valide");
                            DiscussionView discussionView = (DiscussionView) ActivityHelper.currentActivity;
                            // DiscussionRefreshTask is handed to the UI thread because this
                            // callback does not run there.
                            discussionView.runOnUiThread(new DiscussionRefreshTask(discussionView));
                        }
                    }
                }
                // The list screen refreshes its unread counter for any push that carries an
                // Action, whatever that action is.
                if (ActivityHelper.currentActivity.getClass() == ListeActionActivity.class) {
                    ListeActionActivity listeActionActivity = (ListeActionActivity) ActivityHelper.currentActivity;
                    Log.e(listeActionActivity.tag, "updatePastile");
                    listeActionActivity.runOnUiThread(new ListeActionUnreadCountRunnable(listeActionActivity));
                }
                // Only the exact spelling getPosition starts the deferred position task. The
                // notification switch below lowercases the action, so getposition or GETPOSITION
                // still post a notification but do not run the task.
                if (data.get("Action").equals("getPosition")) {
                    ActivityHelper.currentActivity.runOnUiThread(new DeferredPositionTask(ActivityHelper.currentActivity));
                }
            }
        }

        // Reset before the payload is read, so a led_color from an earlier push does not carry
        // over to this one.
        ledColor = getResources().getColor(R.color.couleurLed);
        Map<String, String> pushData = remoteMessage.getData();
        // Zones arrive as a JSON array string. Any failure in parsing, saving or loading is
        // printed, and the push still goes on to produce its notification.
        if (pushData.containsKey("Zones")) {
            try {
                JSONArray zones = new JSONArray(pushData.get("Zones"));
                SessionManager sessionManager = new SessionManager(this);
                sessionManager.saveZones(zones);
                sessionManager.loadZones();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // led_color accepts any string Color.parseColor understands, for example #FF0000 or
        // #80FF0000 with alpha.
        if (pushData.containsKey("led_color")) {
            ledColor = Color.parseColor(pushData.get("led_color"));
        }
        // Whole milliseconds; for example led_time_on 1000 with led_time_off 3000 asks for one
        // second lit and three seconds dark.
        if (pushData.containsKey("led_time_on")) {
            ledTimeOn = Integer.parseInt(pushData.get("led_time_on"));
        }
        if (pushData.containsKey("led_time_off")) {
            ledTimeOff = Integer.parseInt(pushData.get("led_time_off"));
        }
        Log.e("MessengerFirebaseService", "sendNotificationFromData");
        Bundle notifData = new Bundle();
        for (Map.Entry<String, String> entry : pushData.entrySet()) {
            notifData.putString(entry.getKey(), entry.getValue());
        }
        // Captured before the counter moves, so the PendingIntent request code, the extras and
        // notify all use the same id; ajoutermessage swaps it for 1.
        int currentNotificationId = notificationId;
        boolean sendNotification = false;
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // Root of every back stack. NEW_TASK with CLEAR_TASK discards the app's current task when
        // the notification is tapped, so Back from the screens pushed on top ends at
        // ListeActionActivity. changeIdSociete carries IdSociete, or null when the push has no
        // such key.
        stackBuilder.addNextIntent(new Intent(this, ListeActionActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION).putExtra("changeIdSociete", pushData.get("IdSociete")));
        if (pushData.containsKey("Action")) {
            // received is set for any Action, even newposition, which posts nothing. So a push
            // with an Action never also shows its notification payload.
            received = true;
            CharSequence title = "";
            CharSequence content = "";
            // An action no case knows keeps DEFAULT_CHANNEL with an empty title and text, yet
            // sendNotification stays true, so a blank notification is still posted.
            String channelId = "DEFAULT_CHANNEL";
            String Action = pushData.get("Action");
            sendNotification=true;
            // Both keys are needed to add the group list and that group's DiscussionView above the
            // root. For example, an envoiNotification push with IdDiscussion and NomGroupe yields
            // four intents, and Back from NotificationReceivedActivity opens the discussion.
            if (pushData.containsKey("IdDiscussion") && pushData.containsKey("NomGroupe")) {
                stackBuilder.addNextIntent(new Intent(this, GroupesDeDiscussionsActivity.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                Attachment groupe = new Attachment(pushData.get("IdDiscussion"));
                groupe.name = pushData.get("NomGroupe");
                // The Groupe extra is an Attachment built from IdDiscussion and named after
                // NomGroupe.
                stackBuilder.addNextIntent(new Intent(this, DiscussionView.class).putExtra("Groupe", groupe).putExtra("changeIdSociete", pushData.get("IdSociete")));
            }
            // URL is read for every action. It chooses the text of a position share, and when
            // non-empty it adds the position button further down whatever the action is.
            String Url = pushData.get("URL");
            // Lowercasing lets each label match any spelling; for example SafetyCheck and
            // SAFETYCHECK both reach the safetycheck branch.
            switch (Action.toLowerCase()) {
                case "newposition":
                    // newposition only clears sendNotification: nothing is shown and
                    // notificationId does not advance.
                    sendNotification=false;
                    break;
                case "envoinotification":
                    // NotificationReceivedActivity receives the push's idNotification2 under the
                    // extra name idNotification, here and in the other two branches that open it.
                    stackBuilder.addNextIntent(new Intent(this, NotificationReceivedActivity.class).putExtra("idNotification", pushData.get("idNotification2")).putExtra("changeIdSociete", pushData.get("IdSociete")));
                    title = getResources().getString(R.string.notification_titre_envoiNotification);
                    content = getResources().getString(R.string.notification_body_envoiNotification);
                    channelId = "new notification channel";
                    break;
                case "nouveaugroupedediscussion":
                    title = getResources().getString(R.string.notification_titre_nouveauGroupeDeDiscussion) + "(" + pushData.get("NomGroupe") + ")";
                    content = getResources().getString(R.string.notification_body_nouveauGroupeDeDiscussion);
                    channelId = "new group channel";
                    break;
                case "ajouterparticipant":
                    title = getResources().getString(R.string.notification_titre_ajouterParticipant) + "(" + pushData.get("NomGroupe") + ")";
                    content = getResources().getString(R.string.notification_body_ajouterParticipant);
                    channelId = "new participant channel";
                    break;
                case "getposition":
                    title = getResources().getString(R.string.notification_titre_getPosition);
                    content = getResources().getString(R.string.notification_body_getPosition);
                    channelId = "get location channel";
                    break;
                case "partageposition":
                    stackBuilder.addNextIntent(new Intent(this, NotificationReceivedActivity.class).putExtra("idNotification", pushData.get("idNotification2")).putExtra("changeIdSociete", pushData.get("IdSociete")));
                    // For a position share, an empty URL gives the alert text and a filled one
                    // gives the shared-position text; both use the alert title.
                    if(Url.isEmpty()){
                        title = getResources().getString(R.string.notification_titre_alert);
                        content = pushData.get("NomPrenom") + getResources().getString(R.string.notification_body_alert);
                    }
                    else {
                        title = getResources().getString(R.string.notification_titre_alert);
                        content = pushData.get("NomPrenom") + getResources().getString(R.string.notification_body_partagePosition);
                    }
                    channelId = "shared location channel";
                    break;
                case "ajoutermessage":
                    title = pushData.get("NomGroupe");
                    content = getResources().getString(R.string.notification_body_notificationGroupeDeDiscussion);
                    channelId = "new message channel";
                    // Every chat message uses id 1, so each new one replaces the previous message
                    // notification instead of stacking; notificationId still advances below.
                    currentNotificationId = 1;
                    break;
                case "safetycheck":
                    title = pushData.get("Message");
                    content = getResources().getString(R.string.notification_body_safetyCheck);
                    // Wakes the screen before the notification is posted, but only on devices with
                    // a secure lock screen (see acquireWakeLock).
                    acquireWakeLock();
                    stackBuilder.addNextIntent(new Intent(this, NotificationReceivedActivity.class).putExtra("idNotification", pushData.get("idNotification2")).putExtra("changeIdSociete", pushData.get("IdSociete")));
                    channelId = "safety check channel";
                    break;
                case "entrerzone":
                    // A zone entry wakes the screen the same way and puts the zone map on top of
                    // the back stack.
                    acquireWakeLock();
                    stackBuilder.addNextIntent(new Intent(this, ZoneIncidentActivityGMAP.class).putExtra("changeIdSociete", pushData.get("IdSociete")));
                    title = getResources().getString(R.string.notification_titre_entrerZone);
                    // The text is NomPrenom, then the entrerZone body string, then NomZone in
                    // brackets, with no space added between the parts.
                    content = pushData.get("NomPrenom") + getResources().getString(R.string.notification_body_entrerZone) + "(" + pushData.get("NomZone") + ")";
                    channelId = "entrer area channel";
                    break;
                default:
                    Log.e("MessengerFirebaseService", "Action non trouvé");
            }
            if(sendNotification) {
                Log.e("MessengerFirebaseService", "getIntentCount" + stackBuilder.getIntentCount());
                // One request code per notification id, or the last push's extras would replace the earlier ones'.
                PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(currentNotificationId, PendingIntent.FLAG_UPDATE_CURRENT);
                // channelId only matters on Android 8 and later, where it must name a channel
                // created in onCreate. There the channel's sound, lights and importance take
                // precedence over setSound and setLights on this builder.
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setAutoCancel(true)
                        .setColorized(true);
                mBuilder.setSmallIcon(R.mipmap.logo_iremos_messenger_transparent);
                mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.logo_iremos_messenger_transparent));

                Intent deleteNotificationIntent = new Intent(this, NotificationBroacast.class);
                // Using the notification id as the action string makes each notification's delete
                // broadcast a separate PendingIntent, even though all of them use request code 4.
                // Without it, FLAG_UPDATE_CURRENT would give every notification one shared
                // PendingIntent carrying the latest extras.
                deleteNotificationIntent.setAction("" + currentNotificationId);
                // The receiver gets 4 for a dismissal, next to the 0, 1 and 2 that actionIntent
                // sends for the buttons.
                deleteNotificationIntent.putExtra("Action", 4);
                PendingIntent pendingNotificationDelete = PendingIntent.getBroadcast(getApplicationContext(), 4, deleteNotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setDeleteIntent(pendingNotificationDelete);
                // The answers (0 Oui, 1 Non) of a safety check and the link (2) go to NotificationBroacast.
                if (Action.equalsIgnoreCase("safetyCheck"))
                    mBuilder.addAction(0, getString(R.string.button_oui), actionIntent(currentNotificationId, 0)).addAction(0, getString(R.string.button_non), actionIntent(currentNotificationId, 1));
                // Url is null when the push has no URL key, hence the null check before isEmpty.
                if (Url != null && !Url.isEmpty())
                    mBuilder.addAction(0, getString(R.string.ui_voir_position), actionIntent(currentNotificationId, 2));
                // A colour that Color.parseColor rejects is printed and skipped, leaving no accent
                // colour set.
                if (pushData.containsKey("color")) {
                    try {
                        mBuilder.setColor(Color.parseColor(pushData.get("color")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mBuilder.setContentIntent(resultPendingIntent);
                // Sound names are lowercased first, so Alerte and ALERTE both map to raw/alerte.
                // An unknown name sets no sound on the builder.
                if (pushData.containsKey("sound")) {
                    lastSound = pushData.get("sound").toLowerCase();
                    switch (lastSound) {
                        case "alerte":
                            mBuilder.setSound(Uri.parse("android.resource://fr.solmetra.messenger/raw/alerte"));
                            break;
                        case "cotcot":
                            mBuilder.setSound(Uri.parse("android.resource://fr.solmetra.messenger/raw/cotcot"));
                            break;
                        case "message":
                            mBuilder.setSound(Uri.parse("android.resource://fr.solmetra.messenger/raw/message"));
                            break;
                        case "information":
                            mBuilder.setSound(Uri.parse("android.resource://fr.solmetra.messenger/raw/information"));
                            break;
                    }

                }
                // Uses ledColor from this push and LED times from this push or an earlier one
                // handled by this instance; on Android 8 and later the channel's light settings
                // apply instead.
                mBuilder.setLights(ledColor, ledTimeOn, ledTimeOff);
                Notification notification = mBuilder.build();
                NotificationManager mNotificationManager =
                        (NotificationManager) getSystemService(this.NOTIFICATION_SERVICE);
                if (mNotificationManager != null) {
                    Log.d("MessengerFirebaseService", "notificationManager non null");
                    // Extras stored on the Notification object that goes into
                    // pendingNotifications. The id key is spelled notificatonId, and
                    // idNotification comes from a different push key than the idNotification2 used
                    // in the activity intents.
                    notification.extras.putInt("notificatonId", currentNotificationId);
                    notification.extras.putString("Url_Position", Url);
                    notification.extras.putString("idNotification", pushData.get("idNotification"));
                    Log.e("MessengerFirebaseService", "notif_id: " + notificationId);
                    Log.e("MessengerFirebaseService", "notificatonId: " + currentNotificationId);
                    // The counter advances only when a notification is actually posted, so skipped
                    // actions and a missing NotificationManager do not use up ids. Example: with
                    // notificationId at 2, an envoiNotification push is posted as 2 and the
                    // counter becomes 3; a following ajouterMessage push is posted as 1 and the
                    // counter becomes 4.
                    notificationId += 1;
                    Log.e("MessengerFirebaseService", "notif_id: " + notificationId);
                    Log.e("MessengerFirebaseService", "notificatonId: " + currentNotificationId);
                    // Posting again with an id that is still shown replaces that notification
                    // rather than adding a new one.
                    mNotificationManager.notify(currentNotificationId, notification);
                    // The shared list is created on first use, and every posted notification is
                    // appended to it; nothing in this class removes entries.
                    if(NotificationBroacast.pendingNotifications==null)
                        NotificationBroacast.pendingNotifications = new ArrayList<>();
                    NotificationBroacast.pendingNotifications.add(notification);
                } else {
                    Log.e("MessengerFirebaseService", "notificationManager null");
                }
            }
        } else {
            Log.e("MessengerFirebaseService", "Action non existant");
        }
        // Plain notification payloads are only shown when the data carries no action
        if (!received && remoteMessage.getNotification() != null) {
            Log.e("MessengerFirebaseService", "Notification Titre : " + remoteMessage.getNotification().getTitle());
            Log.e("MessengerFirebaseService", "Notification Message Body: " + remoteMessage.getNotification().getBody());
            RemoteMessage.Notification push = remoteMessage.getNotification();
            sendNotification(push);
        }

    }
    /**
     * Takes a wake lock that lights the screen only when the device has a secure lock screen.
     * Before Android 6, either the lock pattern setting equal to 1 or a secure keyguard counts as
     * secure; from Android 6 on, KeyguardManager.isDeviceSecure decides. A device without a secure
     * lock gets no wake lock at all.
     */
    @SuppressLint("InvalidWakeLockTag")
    public final void acquireWakeLock(){
        boolean locked = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            locked = Settings.Secure.getInt(
                    getContentResolver(),
                    Settings.Secure.LOCK_PATTERN_ENABLED,
                    0) == 1 || ((KeyguardManager) getSystemService(this.KEYGUARD_SERVICE)).isKeyguardSecure();

        } else {

            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(this.KEYGUARD_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                locked = keyguardManager.isDeviceSecure();
            }
        }
        if(locked) {
            // PowerManager comes from the tracked activity's context when there is one, otherwise
            // from the service itself. The null check below only changes the logged message.
            powerManager = (PowerManager) (ActivityHelper.currentActivity != null ? ActivityHelper.currentActivity.getSystemService(Context.POWER_SERVICE) : getSystemService(Context.POWER_SERVICE));
            String wakeInfos = "pm = null";
            if (powerManager != null) {
                Log.e("MessengerFirebaseService", "pm non null");
                // ACQUIRE_CAUSES_WAKEUP combined with a screen-bright lock turns the screen on
                // instead of only keeping it on. Each call replaces the wakeLock field; each lock
                // lets go by itself after 10 seconds.
                wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "MessengerFirebaseService:newWakeLock");
                wakeLock.acquire(10000);
                // isHeld checks the lock straight after acquire; the result is only logged.
                if (wakeLock.isHeld())
                    wakeInfos = "wake lock acquis";
                else
                    wakeInfos = "wake lock non acquis";
            }
            Log.e("MessengerFirebaseService", wakeInfos);
        }
    }

    /**
     * The broadcast that hands the notification's action to NotificationBroacast; like the delete
     * intent, the action string is the notification id and the request code the action.
     */
    public PendingIntent actionIntent(int id, int action) {
        // Example: actionIntent(5, 1) builds a broadcast with action "5", extra Action 1 and
        // request code 1. The Non button of notification 6 shares request code 1 but has action
        // "6", so the two stay separate PendingIntents.
        Intent intent = new Intent(this, NotificationBroacast.class).setAction("" + id).putExtra("Action", action);
        return PendingIntent.getBroadcast(getApplicationContext(), action, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onDeletedMessages() {

    }
    /**
     * Creates every notification channel before the service handles its first push. Creating a
     * channel whose id already exists cannot change its sound, vibration or lights, so those keep
     * the values they had when the channel was first created on the device.
     */
    @Override
    public void onCreate() {
        Log.e("MessengerFirebaseService", "onCreate");
        // Before Android 8 no channels are created, and the channel id given to the builders is
        // ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager_ = getSystemService(NotificationManager.class);
            if (notificationManager_!= null) {
                CharSequence name;
                String description;
                NotificationChannel channel;
                AudioAttributes audioAttributes;
                int importance, usageType, contentType;
                //IMPORTANCE_DEFAULT = Sonnore
                //IMPORTANCE_HIGH = Son et apparition heads-up
                //IMPORTANCE_LOW = Pas de son
                //IMPORTANCE_MAX = Son et apparition visuelle

                name = getString(R.string.channel_name_alerte);
                description = getString(R.string.channel_description_alerte);
                usageType = AudioAttributes.USAGE_ALARM;
                contentType = AudioAttributes.CONTENT_TYPE_SONIFICATION;
                audioAttributes = new AudioAttributes.Builder().setUsage(usageType).setContentType(contentType).build();
                importance = NotificationManager.IMPORTANCE_HIGH;
                // Vibration pattern in milliseconds: no initial delay, then 500 ms buzzes
                // separated by 200 ms pauses.
                long[] vibration = {0,500,200,500,200,500,200,500,200,500,200,500,200,500,200,500,200,500,200,500,200,500,200,500,200,500,200,500,200,500,200};
                channel = new NotificationChannel("alerte channel", name, importance);
                channel.setDescription(description);
                // The vibration option from config_perso defaults to off and is read only here.
                // Because of the channel rule above, changing it after the alert channel exists
                // does not change that channel.
                SharedPreferences preferences = getSharedPreferences("config_perso", Context.MODE_PRIVATE);
                if(preferences.getBoolean("vibration", false)){
                    channel.setVibrationPattern(vibration);
                }
                channel.enableLights(true);
                channel.setLightColor(Color.parseColor("#FF0000"));
                // Alarm usage makes the alert sound follow the alarm volume rather than the
                // notification volume.
                channel.setSound(alertSoundUri, audioAttributes);
                if (notificationManager_!= null) {
                    notificationManager_.createNotificationChannel(channel);
                }

                name = getString(R.string.channel_name_entrer_zone);
                description = getString(R.string.channel_description_entrer_zone);
                usageType = AudioAttributes.USAGE_NOTIFICATION;
                contentType = AudioAttributes.CONTENT_TYPE_SONIFICATION;
                audioAttributes = new AudioAttributes.Builder().setUsage(usageType).setContentType(contentType).build();
                importance = NotificationManager.IMPORTANCE_DEFAULT;
                // Zone entries reuse the alert sound, but with notification usage and default
                // importance, so they follow the notification volume and do not pop up as heads-up
                // notifications.
                channel = new NotificationChannel("entrer area channel", name, importance);
                channel.setDescription(description);
                channel.setSound(alertSoundUri, audioAttributes);
                if (notificationManager_ != null) {
                    notificationManager_.createNotificationChannel(channel);
                }

                name = getString(R.string.channel_name_message);
                description = getString(R.string.channel_description_message);
                usageType = AudioAttributes.USAGE_NOTIFICATION;
                contentType = AudioAttributes.CONTENT_TYPE_SONIFICATION;
                audioAttributes = new AudioAttributes.Builder().setUsage(usageType).setContentType(contentType).build();
                importance = NotificationManager.IMPORTANCE_DEFAULT;
                channel = new NotificationChannel("new message channel", name, importance);
                channel.setDescription(description);
                // Chat messages get their own sound, the bundled message tone.
                channel.setSound(messageSoundUri, audioAttributes);
                if (notificationManager_ != null) {
                    notificationManager_.createNotificationChannel(channel);
                }

                // This channel and each one after it, up to and including the
                // received-notification channel, plays the information sound at default
                // importance; only the ids, names and descriptions differ.
                name = getString(R.string.channel_name_ajouter_participant);
                description = getString(R.string.channel_description_ajouter_participant);
                usageType = AudioAttributes.USAGE_NOTIFICATION;
                contentType = AudioAttributes.CONTENT_TYPE_SONIFICATION;
                audioAttributes = new AudioAttributes.Builder().setUsage(usageType).setContentType(contentType).build();
                importance = NotificationManager.IMPORTANCE_DEFAULT;
                channel = new NotificationChannel("new participant channel", name, importance);
                channel.setDescription(description);
                channel.setSound(informationSoundUri, audioAttributes);
                if (notificationManager_ != null) {
                    notificationManager_.createNotificationChannel(channel);
                }

                name = getString(R.string.channel_name_nouveauGroupeDeDiscussion);
                description = getString(R.string.channel_description_nouveauGroupeDeDiscussion);
                usageType = AudioAttributes.USAGE_NOTIFICATION;
                contentType = AudioAttributes.CONTENT_TYPE_SONIFICATION;
                audioAttributes = new AudioAttributes.Builder().setUsage(usageType).setContentType(contentType).build();
                importance = NotificationManager.IMPORTANCE_DEFAULT;
                channel = new NotificationChannel("new group channel", name, importance);
                channel.setDescription(description);
                channel.setSound(informationSoundUri, audioAttributes);
                if (notificationManager_ != null) {
                    notificationManager_.createNotificationChannel(channel);
                }

                name = getString(R.string.channel_name_partage_position);
                description = getString(R.string.channel_description_partage_position);
                usageType = AudioAttributes.USAGE_NOTIFICATION;
                contentType = AudioAttributes.CONTENT_TYPE_SONIFICATION;
                audioAttributes = new AudioAttributes.Builder().setUsage(usageType).setContentType(contentType).build();
                importance = NotificationManager.IMPORTANCE_DEFAULT;
                channel = new NotificationChannel("shared location channel", name, importance);
                channel.setDescription(description);
                channel.setSound(informationSoundUri, audioAttributes);
                if (notificationManager_ != null) {
                    notificationManager_.createNotificationChannel(channel);
                }

                name = getString(R.string.channel_name_newposition);
                description = getString(R.string.channel_description_newposition);
                usageType = AudioAttributes.USAGE_NOTIFICATION;
                contentType = AudioAttributes.CONTENT_TYPE_SONIFICATION;
                audioAttributes = new AudioAttributes.Builder().setUsage(usageType).setContentType(contentType).build();
                importance = NotificationManager.IMPORTANCE_DEFAULT;
                channel = new NotificationChannel("new area channel", name, importance);
                channel.setDescription(description);
                channel.setSound(informationSoundUri, audioAttributes);
                if (notificationManager_ != null) {
                    notificationManager_.createNotificationChannel(channel);
                }

                name = getString(R.string.channel_name_getposition);
                description = getString(R.string.channel_description_getposition);
                usageType = AudioAttributes.USAGE_NOTIFICATION;
                contentType = AudioAttributes.CONTENT_TYPE_SONIFICATION;
                audioAttributes = new AudioAttributes.Builder().setUsage(usageType).setContentType(contentType).build();
                importance = NotificationManager.IMPORTANCE_DEFAULT;
                channel = new NotificationChannel("get location channel", name, importance);
                channel.setDescription(description);
                channel.setSound(informationSoundUri, audioAttributes);
                if (notificationManager_ != null) {
                    notificationManager_.createNotificationChannel(channel);
                }

                name = getString(R.string.channel_name_safety_check);
                description = getString(R.string.channel_description_safety_check);
                usageType = AudioAttributes.USAGE_NOTIFICATION;
                contentType = AudioAttributes.CONTENT_TYPE_SONIFICATION;
                audioAttributes = new AudioAttributes.Builder().setUsage(usageType).setContentType(contentType).build();
                importance = NotificationManager.IMPORTANCE_DEFAULT;
                channel = new NotificationChannel("safety check channel", name, importance);
                channel.setDescription(description);
                channel.setSound(informationSoundUri, audioAttributes);
                if (notificationManager_ != null) {
                    notificationManager_.createNotificationChannel(channel);
                }

                name = getString(R.string.channel_name_notification_recu);
                description = getString(R.string.channel_description_notification_recu);
                usageType = AudioAttributes.USAGE_NOTIFICATION;
                contentType = AudioAttributes.CONTENT_TYPE_SONIFICATION;
                audioAttributes = new AudioAttributes.Builder().setUsage(usageType).setContentType(contentType).build();
                importance = NotificationManager.IMPORTANCE_DEFAULT;
                channel = new NotificationChannel("new notification channel", name, importance);
                channel.setDescription(description);
                channel.setSound(informationSoundUri, audioAttributes);
                if (notificationManager_ != null) {
                    notificationManager_.createNotificationChannel(channel);
                }

                name = getString(R.string.channel_name_defaut);
                description = getString(R.string.channel_description_defaut);
                usageType = AudioAttributes.USAGE_NOTIFICATION;
                contentType = AudioAttributes.CONTENT_TYPE_SONIFICATION;
                audioAttributes = new AudioAttributes.Builder().setUsage(usageType).setContentType(contentType).build();
                // Fallback channel, used for unknown actions and for plain pushes, with the
                // system's default notification sound.
                channel = new NotificationChannel("DEFAULT_CHANNEL", name, NotificationManager.IMPORTANCE_DEFAULT);
                channel.setSound(defaultSoundUri, audioAttributes);
                channel.setDescription(description);
                if (notificationManager_ != null) {
                    notificationManager_.createNotificationChannel(channel);
                }
            }
        }
        super.onCreate();
    }

    /**
     * Shows a push's notification payload when its data carried no Action. Tapping opens
     * AccueilActivity, with CLEAR_TOP dropping any activities above an existing instance. The
     * fixed id 0 means each plain push replaces the previous one and never touches data-push ids.
     */
    private void sendNotification(RemoteMessage.Notification notification) {
        Log.e("MessengerFirebaseService", "sendNotification");
        Intent intent = new Intent(this, AccueilActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this tap intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "DEFAULT_CHANNEL");
        notificationBuilder.setSmallIcon(R.mipmap.logo_iremos_messenger_transparent);
        notificationBuilder
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setColorized(true);


                // A colour string that Color.parseColor rejects is printed and skipped.
                if (notification.getColor() != null) {
                    try {
                        notificationBuilder.setColor(Color.parseColor(notification.getColor()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setContentIntent(pendingIntent);
        // Names are matched case-sensitively: Alerte, Message, CotCot and Information are
        // lowercased into raw resource names, so CotCot plays raw/cotcot. alerte, or any other
        // spelling, falls back to the default sound.
        if (notification.getSound() != null) {
            switch (notification.getSound()) {
                case "Alerte":
                case "Message":
                case "CotCot":
                case "Information":
                    notificationBuilder.setSound(Uri.parse("android.resource://fr.solmetra.messenger/raw/" + notification.getSound().toLowerCase()));
                    break;
                default:
                    notificationBuilder.setSound(defaultSoundUri);
                    break;
            }

        }
        // Reuses the LED values that onMessageReceived set earlier in the same call.
        notificationBuilder.setLights(ledColor, ledTimeOn, ledTimeOff);
        Notification builtNotification = notificationBuilder.build();
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(this.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            notificationManager.notify(0 /* ID of notification */, builtNotification);
        }
    }

    /**
     * The push token is stored under AndroidToken; Token stays the session's. apply writes to disk
     * asynchronously, but reads in this process see the new value straight away.
     */
    @Override
    public void onNewToken(String s) {
        preferences = getSharedPreferences("parametres", Context.MODE_PRIVATE);
        preferences.edit().putString("AndroidToken", s).apply();
        Log.e("NEW_TOKEN", "token updated");
    }

    @Override
    public void onMessageSent(String s) {
    }

    @Override
    public void onDestroy() {
        Log.e("MessengerFirebaseService", "onDestroy: ");
        super.onDestroy();
    }

}
