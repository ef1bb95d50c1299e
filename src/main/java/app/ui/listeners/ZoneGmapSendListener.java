/*
 * Sends a positions request for the Google Maps zone screen, then closes that screen's dialog.
 */
package app.ui.listeners;

import android.view.View;

import fr.solmetra.messenger.Activity.ZoneIncidentActivityGMAP;

import app.core.HttpRequestTask;

import app.model.HttpRequest;

public class ZoneGmapSendListener implements View.OnClickListener {

    public final ZoneIncidentActivityGMAP gmap;

    public ZoneGmapSendListener(ZoneIncidentActivityGMAP gmap) {
        this.gmap = gmap;
    }

    @Override
    public void onClick(View view) {
        HttpRequestTask currentTask = new HttpRequestTask(gmap);
        // A new task is made on every click. The URL is serverUrl followed by requestPositionsPath.
        HttpRequest request = new HttpRequest(gmap.app.serverUrl + gmap.requestPositionsPath);
        // The token and company id are read from the screen's preference stores at click time.
        request.addParam("Token", gmap.settingsPrefs.getString("Token", ""));
        // The company id is stored as an int and sent as text. If no IdSociete is stored it is
        // sent as "0", and a missing Token is sent as an empty string.
        request.addParam("IdSociete", "" + gmap.societePrefs.getInt("IdSociete", 0));

        currentTask.execute(request);
        // The dialog is closed right after the request is handed to execute.
        gmap.dialog.dismiss();
    }
}
