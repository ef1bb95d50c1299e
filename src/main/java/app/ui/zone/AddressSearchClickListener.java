package app.ui.zone;

import android.content.Intent;
import android.view.View;

import fr.solmetra.messenger.Activity.Functions.AdresseSearch;
import fr.solmetra.messenger.Activity.ZoneIncident.AjouterZone;

/**
 * Listener pour la recherche d'adresse
 */
public class AddressSearchClickListener implements View.OnClickListener {
    public final AjouterZone zone;

    public AddressSearchClickListener(AjouterZone zone) {
        this.zone = zone;
    }

    @Override
    public void onClick(View v) {
        // Progress is shown even when the search is already open.
        zone.app.flashView(v);
        zone.app.showProgress(true);

        // zoneSelected blocks a second search activity on repeated taps; request code 1 tags its
        // result.
        if (!zone.zoneSelected) {
            zone.zoneSelected = true;
            Intent intent = new Intent(zone, AdresseSearch.class);
            intent.putExtra("List", zone.preRegisteredZones);
            zone.startActivityForResult(intent, 1);
        }
    }
}
