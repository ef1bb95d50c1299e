/*
 * Opens the add-zone screen from the OSM zone screen for a result under request code 1.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import fr.solmetra.messenger.Activity.ZoneIncident.AjouterZone;
import fr.solmetra.messenger.Activity.ZoneIncidentActivityOSM;

public class ZoneOsmAddZoneListener implements View.OnClickListener {

    public final ZoneIncidentActivityOSM osm;

    public ZoneOsmAddZoneListener(ZoneIncidentActivityOSM osm) {
        this.osm = osm;
    }

    @Override
    public void onClick(View view) {
        // The blur and the action menu are both closed before AjouterZone opens.
        ZoneIncidentActivityOSM.setBlurVisible(osm, false);
        osm.fabMenu.close(false);

        //créer l'intent
        final Intent myIntent = new Intent(osm, AjouterZone.class);
        // Request code 1 marks the add-zone screen, and the zone list opens under 2.
        osm.startActivityForResult(myIntent, 1);
    }
}
