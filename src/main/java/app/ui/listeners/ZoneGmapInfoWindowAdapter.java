package app.ui.listeners;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import fr.solmetra.messenger.Activity.ZoneIncidentActivityGMAP;

/**
 * Info-window adapter: the zone windows are shown by the InfoWindowManager, so this keeps the
 * map's default window (the marker title) for the other markers.
 */
public class ZoneGmapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    public final ZoneIncidentActivityGMAP gmap;

    public ZoneGmapInfoWindowAdapter(ZoneIncidentActivityGMAP gmap) {
        this.gmap = gmap;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
