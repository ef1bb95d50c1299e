/*
 * Forwards a tap to AjouterZone.showTimePicker, passing the tapped view along.
 */
package app.ui.zone;

import android.view.View;

import fr.solmetra.messenger.Activity.ZoneIncident.AjouterZone;

/**
 * Listener pour le sélecteur d'heure
 */
public class TimePickerClickListener implements View.OnClickListener {
    public final AjouterZone zone;

    public TimePickerClickListener(AjouterZone zone) {
        this.zone = zone;
    }

    @Override
    public void onClick(View v) {
        // Holds no state, so each tap makes a fresh call.
        zone.showTimePicker(v);
    }
}
