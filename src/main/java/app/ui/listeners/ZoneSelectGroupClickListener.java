/*
 * Asks the server for the group list and closes the location dialog. It posts Token and IdSociete
 * from the activity's preferences to serverUrl plus urlGetGroups through an HttpRequestTask bound
 * to the activity.
 */
package app.ui.listeners;

import android.os.AsyncTask;
import android.view.View;

import app.core.HttpRequestTask;
import app.model.HttpRequest;
import fr.solmetra.messenger.Activity.ZoneIncidentActivityOSM;

public class ZoneSelectGroupClickListener implements View.OnClickListener {

    private final ZoneIncidentActivityOSM activity;

    public ZoneSelectGroupClickListener(ZoneIncidentActivityOSM activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // An AsyncTask can run only once, so each click builds a new task.
        AsyncTask<HttpRequest, Integer, HttpRequest> asyncHttpRequest = new HttpRequestTask(activity);
        HttpRequest sendHttpRequest = new HttpRequest(activity.app.serverUrl + activity.urlGetGroups);
        sendHttpRequest.addParam("Token", activity.settingsPrefs.getString("Token", ""));
        // IdSociete is sent as text; a missing preference sends "0".
        sendHttpRequest.addParam("IdSociete", activity.societePrefs.getInt("IdSociete", 0) + "");
        asyncHttpRequest.execute(sendHttpRequest);

        // The dialog closes right after execute queues the task, without waiting for the reply.
        activity.dialog.dismiss();
    }
}
