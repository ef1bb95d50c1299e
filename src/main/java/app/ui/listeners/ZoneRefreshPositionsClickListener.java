package app.ui.listeners;

import android.os.AsyncTask;
import android.view.View;

import app.core.HttpRequestTask;
import app.model.HttpRequest;
import fr.solmetra.messenger.Activity.ZoneIncidentActivityOSM;

public class ZoneRefreshPositionsClickListener implements View.OnClickListener {
    private final ZoneIncidentActivityOSM activity;

    public ZoneRefreshPositionsClickListener(ZoneIncidentActivityOSM activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The button is disabled first so repeated taps cannot queue duplicate requests. This
        // listener never re-enables it.
        activity.fabRefreshLocation.setEnabled(false);
        AsyncTask<HttpRequest, Integer, HttpRequest> asyncHttpRequest = new HttpRequestTask(activity);
        HttpRequest sendHttpRequest = new HttpRequest(activity.app.serverUrl + activity.urlRefreshPositions);
        sendHttpRequest.addParam("Token", activity.settingsPrefs.getString("Token", ""));
        // Missing preferences send an empty Token and IdSociete "0" instead of failing.
        sendHttpRequest.addParam("IdSociete", activity.societePrefs.getInt("IdSociete", 0) + "");
        // The response arrives later through HttpRequestTask, which is bound to the activity.
        asyncHttpRequest.execute(sendHttpRequest);
    }
}
