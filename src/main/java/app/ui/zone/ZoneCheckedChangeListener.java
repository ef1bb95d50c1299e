package app.ui.zone;

import android.widget.CompoundButton;

import fr.solmetra.messenger.Activity.ZoneIncident.AjouterZone;

/**
 * Listener pour le changement de case à cocher de la zone
 */
public class ZoneCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final AjouterZone zone;

    public ZoneCheckedChangeListener(AjouterZone zone) {
        this.zone = zone;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only records the state in zone.notification; nothing else reacts here.
        zone.notification = isChecked;
    }
}
