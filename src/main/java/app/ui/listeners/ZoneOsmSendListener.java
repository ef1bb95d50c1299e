/*
 * Sends a positions request for the OSM zone screen, then closes that screen's dialog.
 */
package app.ui.listeners;

import android.view.View;

import fr.solmetra.messenger.Activity.ZoneIncidentActivityOSM;

import app.core.HttpRequestTask;

import app.model.HttpRequest;

public class ZoneOsmSendListener implements View.OnClickListener {

    public final ZoneIncidentActivityOSM osm;

    public ZoneOsmSendListener(ZoneIncidentActivityOSM osm) {
        this.osm = osm;
    }

    @Override
    public void onClick(View view) {
        //envoi de la requete
        HttpRequestTask currentTask = new HttpRequestTask(osm);
        // The URL is serverUrl followed by urlRequestPositions.
        HttpRequest request = new HttpRequest(osm.app.serverUrl + osm.urlRequestPositions);
        request.addParam("Token", osm.settingsPrefs.getString("Token", ""));
        // The company id is stored as an int and sent as text. If no IdSociete is stored it is
        // sent as "0", and a missing Token is sent as an empty string.
        request.addParam("IdSociete", "" + osm.societePrefs.getInt("IdSociete", 0));

        currentTask.execute(request);
        // The dialog is closed right after the request is handed to execute.
        osm.dialog.dismiss();
    }
}
