package app.ui.zone;

import android.util.Log;
import android.view.View;

import fr.solmetra.messenger.Activity.ZoneIncident.AjouterZone;

/**
 * Listener pour la demande de localisation
 */
public class LocationRequestClickListener implements View.OnClickListener {
    public final AjouterZone zone;

    public LocationRequestClickListener(AjouterZone zone) {
        this.zone = zone;
    }

    @Override
    public void onClick(View v) {
        // Tracking is stopped before any branch, including the ones that fail.
        zone.locationTracker.setActive(false);
        Log.e(zone.tag, "demandeLocalisation");

        if (zone.helper.sendGpsPosition) {
            Log.e(zone.tag, "fonction.send_gps_position = true");
            // Needs both a passing GPS check and a known location; otherwise only a log line is
            // written.
            if (zone.helper.checkGps(true, true) && zone.helper.location != null) {
                zone.useCurrentPosition();
            } else {
                Log.e(zone.tag, "position GPS introuvable");
            }
        } else {
            zone.helper.showGpsDisabledDialog();
        }
    }
}
