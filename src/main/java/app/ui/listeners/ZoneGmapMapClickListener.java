/*
 * A tap on the Google map where no marker is hit closes the open info window through
 * clearInfoWindow and logs the tap.
 */
package app.ui.listeners;

import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import fr.solmetra.messenger.Activity.ZoneIncidentActivityGMAP;

public class ZoneGmapMapClickListener implements GoogleMap.OnMapClickListener {

    public final ZoneIncidentActivityGMAP gmap;

    public ZoneGmapMapClickListener(ZoneIncidentActivityGMAP gmap) {
        this.gmap = gmap;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        gmap.clearInfoWindow();
        Log.e("map", "onMapClick");
    }
}
