package fr.solmetra.messenger.Services;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import app.core.ActivityHelper;
import app.core.HttpRequestTask;
import app.model.HttpRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * Broadcast Receiver class that handles events for when the user clicks certain notifications.
 */
public class NotificationBroacast extends BroadcastReceiver {

    /**
     * The tag follows the runtime class, so a subclass logs under its own name.
     */
    public String logTag = this.getClass().getSimpleName();

    //Chemin API pour repondre au message
    public String responsePath = "/api/safetycheck/updateReponseV2";
    //Préférences
    public SharedPreferences parametersPrefs;
    public SharedPreferences configPrefs;
    //Liste de notifications entrantes
    public static ArrayList<Notification> pendingNotifications;
    //Contexte fourni par le Broacast Receiver
    public Context context;
    //Tracker GPS
    public ActivityHelper tracker;
    //HttpTask pour répondre
    public HttpRequestTask requestTask;

    /**
     * Called when one of this app's notification actions is clicked. The action string holds the
     * notification id. That id is matched against the int extra "notificatonId" of each entry in
     * the static pendingNotifications list. The matched entry gets the yes/no answer or the
     * browser action and is then removed from the list. The system notification with that id is
     * cancelled. Nothing happens when the intent or its extras are null.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(logTag, "onReceive");
        //Contexte fourni par le BCR
        this.context = context;

        //Nom de la notification à ouvrir
        Notification currentNotification = null;

        Log.e(logTag, "initialize");
        //Préférences
        this.parametersPrefs = this.context.getSharedPreferences("parametres", Context.MODE_PRIVATE);
        // Preferences are reloaded on every broadcast, so changed settings apply to the next click
        // without a restart.
        this.configPrefs = this.context.getSharedPreferences("config_perso", Context.MODE_PRIVATE);
        //Tracker GPS
        tracker = new ActivityHelper(this.context);
        //URL
        tracker.serverUrl = parametersPrefs.getString("protocol", null) + parametersPrefs.getString("server_url", null);
        //Gestion du GPS si tracking_GPS
        tracker.trackingGps = this.configPrefs.getBoolean("tracking_gps", false);
        // These flags decide below whether a Position value is sent with the answer.
        tracker.sendGpsPosition = this.configPrefs.getBoolean("send_gps_position", false);

        //Si l'intent n'est pas null
        if (null != intent) {

            Bundle extras = intent.getExtras();
            //Test pour savoir si les extras sont null : dans ce cas rien faire
            if (extras != null) {
                Log.e(logTag, "intent non null");
                // This loop only logs the extras for debugging and does not change them.
                Set<String> keys = extras.keySet();
                Iterator<String> it = keys.iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    Log.e(logTag, "key: " + key);
                    Log.e(logTag, "value: " + extras.get(key).toString());
                }
            }else{
                Log.e(logTag, "intent null");
            }

            if (extras != null) {
                //Identifiant de la notification
                //Ici, l'action a un string correspondant a la valeur de l'Id de la notification
                int notificatonId = Integer.parseInt(intent.getAction());

                Log.e(logTag, "intent.getAction() notificatonid: " + notificatonId);

                //Récupérer la notification dans la liste, en utilisant l'idNotification passée en extras
                if (pendingNotifications != null && pendingNotifications.size() != 0) {
                    // There is no break, so if several entries share an id, the last one wins.
                    for (Notification notif : pendingNotifications) {
                        Log.e(logTag, "notif.extras.get(\"notificatonId\") notificatonId: " + notif.extras.get("notificatonId"));
                        if (notif.extras.getInt("notificatonId") == notificatonId) {
                            currentNotification = notif;
                        }
                    }
                }

                //Fermer la notification
                NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The cancel call below sits outside this check, so the notification is closed
                // even when no pending entry matched.
                if (currentNotification != null) {

                    //type d'action à effectuer
                    int action = extras.getInt("Action");

                    switch (action) {
                        case 0:
                            Log.e(logTag, "REQUEST_OUI");
                            String idNotificationOui = currentNotification.extras.getString("idNotification");
                            sendResponse("Oui", idNotificationOui);
                            break;
                        case 1:
                            Log.e(logTag, "REQUEST_NON");
                            String idNotificationNon = currentNotification.extras.getString("idNotification");
                            sendResponse("Non", idNotificationNon);
                            break;
                        case 2:
                            Log.e(logTag, "REQUEST_POSITION");
                            // The browser is opened only when the notification carries a position
                            // URL.
                            String urlPosition = currentNotification.extras.getString("Url_Position");
                            // Open the browser
                            if (urlPosition != null) {
                                // A BroadcastReceiver context is not an activity, so starting an
                                // activity from it needs FLAG_ACTIVITY_NEW_TASK.
                                Intent startBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(urlPosition)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(startBrowser);
                            }
                            break;
                        case 3:
                            // Cases 3 and 4 only log, but the entry is still removed from the list
                            // and the notification is still cancelled.
                            Log.e(logTag, "REQUEST_REPONDRE");
                            break;
                        case 4:
                            Log.e(logTag, "REQUEST_DELETE");
                            break;
                        default:
                            Log.e(logTag, "REQUEST_UNKNOW");
                            break;
                    }
                    //retirer la notification dans la liste pendingNotification
                    pendingNotifications.remove(currentNotification);
                }
                // This id must be the one the notification was posted with, or the notification
                // stays visible.
                notifManager.cancel(notificatonId);
            }
        }
    }

    /**
     * Sends the user's answer to responsePath with the stored Token, the notification id and the
     * answer word. Position is attached as "lat,lng" only when sending is enabled and a location
     * is known.
     */
    public void sendResponse(String Reponse, String idNotification) {
        Log.e(logTag, "Response: " + Reponse + ", idNotification: "+ idNotification);
        // Get user response and add attributes to the answer object
        HttpRequest request = new HttpRequest(this.tracker.serverUrl + this.responsePath);
        request.addParam("Token", this.parametersPrefs.getString("Token", ""));
        request.addParam("IdNotification", idNotification);
        request.addParam("Reponse", Reponse);
        // If the user is tracking his GPS location
        this.tracker.checkGps(false, true);
        if (this.tracker.location != null) {
            Log.e(logTag, "Position = " + this.tracker.location.getLatitude() + "," + this.tracker.location.getLongitude());
        }

        if (this.tracker.sendGpsPosition && this.tracker.location != null) {
            Log.e(logTag, "Position = " + this.tracker.location.getLatitude() + "," + this.tracker.location.getLongitude());
            // Example: latitude 48.85 and longitude 2.35 are sent as "48.85,2.35".
            request.addParam("Position", this.tracker.location.getLatitude() + "," + this.tracker.location.getLongitude());
        } else {
            Log.e(logTag, "Position = null");
            // An empty string is sent so that the Position parameter is always present in the
            // request.
            request.addParam("Position", "");
        }
        Log.e(logTag, "test");

        // Effectue la requete de réponse
        this.requestTask = new HttpRequestTask(this.context);
        this.requestTask.execute(request);
    }

}
