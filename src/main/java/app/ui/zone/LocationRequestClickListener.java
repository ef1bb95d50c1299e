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
        // The action menu is closed before any branch, including the ones that fail.
        zone.actionMenu.close(false);
        Log.e(zone.tag, "demandeLocalisation");

        if (zone.app.sendGpsPosition) {
            Log.e(zone.tag, "fonction.send_gps_position = true");
            // Needs both a passing GPS check and a known location; otherwise only a log line is
            // written.
            if (zone.app.checkGps(true, true) && zone.app.location != null) {
                zone.showCurrentLocation();
            } else {
                Log.e(zone.tag, "position GPS introuvable");
            }
        } else {
            zone.app.showGpsDisabledDialog();
        }
    }
}
