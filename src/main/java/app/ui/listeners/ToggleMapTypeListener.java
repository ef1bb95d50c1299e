package app.ui.listeners;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

import fr.solmetra.messenger.Activity.ZoneIncidentActivityGMAP;

public class ToggleMapTypeListener implements View.OnClickListener {

    public final ZoneIncidentActivityGMAP activity;

    public ToggleMapTypeListener(ZoneIncidentActivityGMAP activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Switch the map between mode 1 and mode 2
        if (activity.normalMapType) {
            activity.normalMapType = false;
            activity.map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        } else {
            activity.normalMapType = true;
            activity.map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }
        activity.setBlurred(false);
        activity.fabMenu.close(false);
    }
}
