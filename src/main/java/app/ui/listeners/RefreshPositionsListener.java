package app.ui.listeners;

import android.view.View;

import fr.solmetra.messenger.Activity.ZoneIncidentActivityGMAP;

import app.core.HttpRequestTask;
import app.model.HttpRequest;

public class RefreshPositionsListener implements View.OnClickListener {

    public final ZoneIncidentActivityGMAP activity;

    public RefreshPositionsListener(ZoneIncidentActivityGMAP activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The button stays disabled from here on, and this listener never re-enables it. A missing
        // IdSociete preference is sent as "0".
        activity.refreshLocationButton.setEnabled(false);
        HttpRequestTask task = new HttpRequestTask(activity);
        HttpRequest request = new HttpRequest(activity.app.serverUrl + activity.refreshPositionsPath);
        request.addParam("Token", activity.settingsPrefs.getString("Token", ""));
        request.addParam("IdSociete", String.valueOf(activity.societePrefs.getInt("IdSociete", 0)));
        task.execute(request);
    }
}
