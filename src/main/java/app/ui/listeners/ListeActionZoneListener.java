/*
 * Flashes the clicked row, then opens the zone screen for a result. It picks the map
 * implementation from the activity's useGoogleMap flag.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import fr.solmetra.messenger.Activity.ListeActionActivity;
import fr.solmetra.messenger.Activity.ZoneIncidentActivityGMAP;
import fr.solmetra.messenger.Activity.ZoneIncidentActivityOSM;
import fr.solmetra.messenger.R;

public class ListeActionZoneListener implements View.OnClickListener {

    public final ListeActionActivity activity;

    public ListeActionZoneListener(ListeActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.app.flashView(view.findViewById(R.id.layout));
        final Intent myIntent;

        // When the flag is true the Google Maps screen opens; when it is false the OSM one opens.
        if (activity.useGoogleMap) {
            myIntent = new Intent(activity, ZoneIncidentActivityGMAP.class);
        } else {
            myIntent = new Intent(activity, ZoneIncidentActivityOSM.class);
        }

        // Both screens use request code 6, so a result arrives the same way whichever one was
        // opened.
        activity.startActivityForResult(myIntent, 6);
    }
}
