package app.ui.listeners;

import android.os.AsyncTask;
import android.view.View;

import app.core.HttpRequestTask;
import app.model.HttpRequest;
import fr.solmetra.messenger.Activity.ZoneIncidentActivityGMAP;

public class ZoneGmapSelectGroupClickListener implements View.OnClickListener {
    private final ZoneIncidentActivityGMAP activity;

    public ZoneGmapSelectGroupClickListener(ZoneIncidentActivityGMAP activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AsyncTask<HttpRequest, Integer, HttpRequest> asyncHttpRequest = new HttpRequestTask(activity);
        HttpRequest sendHttpRequest = new HttpRequest(activity.app.serverUrl + activity.groupsPath);
        sendHttpRequest.addParam("Token", activity.settingsPrefs.getString("Token", ""));
        // Missing preferences send an empty Token and IdSociete "0" instead of failing.
        sendHttpRequest.addParam("IdSociete", activity.societePrefs.getInt("IdSociete", 0) + "");
        asyncHttpRequest.execute(sendHttpRequest);

        // The dialog closes as soon as the request is queued. The response arrives later through
        // HttpRequestTask, which is bound to the activity.
        activity.dialog.dismiss();
    }
}
