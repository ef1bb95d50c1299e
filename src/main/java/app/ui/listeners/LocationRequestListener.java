package app.ui.listeners;

import android.util.Log;
import android.view.View;

import fr.solmetra.messenger.Activity.ZoneIncidentActivityGMAP;

public class LocationRequestListener implements View.OnClickListener {

    public final ZoneIncidentActivityGMAP activity;

    public LocationRequestListener(ZoneIncidentActivityGMAP activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showDetails(false);
        activity.actionMenu.a(false);
        Log.e("demande", "localisation");
        // Check if GPS Location tracking is enabled
        if (activity.activityHelper.sendGpsPosition) {
            if (activity.activityHelper.checkGps(true, true) && activity.activityHelper.location != null) {
                activity.sendCurrentLocation();
            }
        } else {
            // Display an alert dialog that allow the user to enable GPS settings
            activity.activityHelper.showGpsDisabledDialog();
        }
    }
    
}
