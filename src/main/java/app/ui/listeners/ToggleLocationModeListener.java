package app.ui.listeners;

import android.view.View;

import fr.solmetra.messenger.Activity.ZoneIncidentActivityGMAP;

public class ToggleLocationModeListener implements View.OnClickListener {

    public final ZoneIncidentActivityGMAP activity;

    public ToggleLocationModeListener(ZoneIncidentActivityGMAP activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Switch the map between mode 1 and mode 2
        if (activity.defaultMapMode) {
            activity.defaultMapMode = false;
            activity.map.d(2);
        } else {
            activity.defaultMapMode = true;
            activity.map.d(1);
        }
        activity.showDetails(false);
        activity.actionMenu.a(false);
    }
}
