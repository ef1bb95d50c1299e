/*
 * Click handler on the incident-zone map that removes the blur, closes the floating menu and opens
 * the zone list screen. It passes the activity's zones and asks for a result with request code 2.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import fr.solmetra.messenger.Activity.ZoneIncident.ListeZoneIncidentView;
import fr.solmetra.messenger.Activity.ZoneIncidentActivityGMAP;

public class OpenZoneListListener implements View.OnClickListener {

    public final ZoneIncidentActivityGMAP activity;

    public OpenZoneListListener(ZoneIncidentActivityGMAP activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setBlurred(false);
        activity.fabMenu.close(false);
        Intent intent = new Intent(activity, ListeZoneIncidentView.class);
        // Pass the array of stored circles
        intent.putExtra("ZoneList", activity.zones);
        // Code 2 is distinct from the codes the add-zone (1) and user list (3) listeners use on
        // the same map activity, so the activity can tell which screen returned.
        activity.startActivityForResult(intent, 2);
    }
    
}
