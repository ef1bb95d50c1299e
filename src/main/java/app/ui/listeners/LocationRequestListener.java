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
        activity.setBlurred(false);
        activity.fabMenu.close(false);
        Log.e("demande", "localisation");
        // Check if GPS Location tracking is enabled
        if (activity.app.sendGpsPosition) {
            if (activity.app.checkGps(true, true) && activity.app.location != null) {
                activity.moveToMyLocation();
            }
        } else {
            // Display an alert dialog that allow the user to enable GPS settings
            activity.app.showGpsDisabledDialog();
        }
    }
    
}
