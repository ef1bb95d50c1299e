/*
 * Opens the zone list from the OSM zone screen for a result under request code 2. The screen's
 * current zones go with it.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import fr.solmetra.messenger.Activity.ZoneIncident.ListeZoneIncidentView;
import fr.solmetra.messenger.Activity.ZoneIncidentActivityOSM;

public class ZoneOsmListZoneListener implements View.OnClickListener {

    public final ZoneIncidentActivityOSM osm;

    public ZoneOsmListZoneListener(ZoneIncidentActivityOSM osm) {
        this.osm = osm;
    }

    @Override
    public void onClick(View view) {
        //annuler l'ajout de zone si nécessaire et lister les zones
        ZoneIncidentActivityOSM.setBlurVisible(osm, false);
        osm.fabMenu.close(false);

        //créer l'intent
        final Intent myIntent = new Intent(osm, ListeZoneIncidentView.class);
        // The zones field goes into the intent under "ZoneList", so it must be a type that
        // putExtra accepts.
        myIntent.putExtra("ZoneList", osm.zones);
        osm.startActivityForResult(myIntent, 2);
    }
}
