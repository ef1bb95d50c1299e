/*
 * Click handler on the incident-zone map that removes the blur, closes the floating menu and opens
 * the add-zone screen, asking for a result with request code 1.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import fr.solmetra.messenger.Activity.ZoneIncident.AjouterZone;
import fr.solmetra.messenger.Activity.ZoneIncidentActivityGMAP;

public class OpenAddZoneListener implements View.OnClickListener {

    public final ZoneIncidentActivityGMAP activity;

    public OpenAddZoneListener(ZoneIncidentActivityGMAP activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setBlurred(false);
        activity.fabMenu.close(false);
        // If the user clicked on the button to add circle
        Intent intent = new Intent(activity, AjouterZone.class);
        // The result comes back to this map activity under code 1, which is distinct from the zone
        // list (2) and user list (3) codes used on the same activity.
        activity.startActivityForResult(intent, 1);
    }
}
