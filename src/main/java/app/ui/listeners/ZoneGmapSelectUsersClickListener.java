package app.ui.listeners;

import android.view.View;

import fr.solmetra.messenger.Activity.ZoneIncidentActivityGMAP;

import app.core.HttpRequestTask;

import app.model.HttpRequest;

public class ZoneGmapSelectUsersClickListener implements View.OnClickListener {

    public final ZoneIncidentActivityGMAP gmap;

    public ZoneGmapSelectUsersClickListener(ZoneIncidentActivityGMAP gmap) {
        this.gmap = gmap;
    }

    @Override
    public void onClick(View view) {
        HttpRequestTask currentTask = new HttpRequestTask(gmap);
        // This differs from ZoneGmapSendListener only in the URL, which here ends with
        // usersPath.
        HttpRequest request = new HttpRequest(gmap.app.serverUrl + gmap.usersPath);
        request.addParam("Token", gmap.settingsPrefs.getString("Token", ""));
        // A missing Token is sent as "", and a missing IdSociete is sent as "0".
        request.addParam("IdSociete", "" + gmap.societePrefs.getInt("IdSociete", 0));

        currentTask.execute(request);
        gmap.dialog.dismiss();
    }
}
