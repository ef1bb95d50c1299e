package app.ui.listeners;

import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;

import org.osmdroid.util.GeoPoint;

import androidx.core.content.ContextCompat;

import fr.solmetra.messenger.Activity.ZoneIncidentActivityOSM;

import app.core.ActivityHelper;

public class ZoneOsmLocationListener implements View.OnClickListener {

    public final ZoneIncidentActivityOSM osm;

    public ZoneOsmLocationListener(ZoneIncidentActivityOSM osm) {
        this.osm = osm;
    }

    @Override
    public void onClick(View view) {
        // The blur and the action menu close before any location handling, including when location
        // is off.
        ZoneIncidentActivityOSM.setBlurVisible(osm, false);
        osm.fabMenu.close(false);
        Log.e("demande", "localisation");
        //vérifie l'activation et les permissions de localisation
        ActivityHelper helper = osm.app;
        // When location is off, only enableLocation runs, and the permission check waits for a
        // later click. Location that is on but not yet read on this screen is read now.
        if (helper.locationEnabled || helper.isLocationOn()) {
            if (helper.checkGps(true, true)) {
                // Nothing further runs until locationClient has been set.
                if (helper.locationClient != null) {
                    if (helper.locationEnabled
                            && ContextCompat.checkSelfPermission(osm, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                        ContextCompat.checkSelfPermission(osm, "android.permission.ACCESS_COARSE_LOCATION");
                    }
                    if (helper.location != null) {
                        osm.mapController.setCenter(new GeoPoint(helper.location.getLatitude(), helper.location.getLongitude()));
                    }
                }
            }
        } else {
            helper.enableLocation();
        }
    }
}
