package app.ui.listeners;

import com.appolica.interactiveinfowindow.InfoWindow;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import app.dialog.ZoneMapInfoFragment;
import fr.solmetra.messenger.Activity.ZoneIncidentActivityGMAP;

/**
 * Marker click: a zone marker opens its ZoneMapInfoFragment (edit / remove of one's own zone) in
 * the info window; other markers keep the map's default behaviour.
 */
public class ZoneGmapMarkerClickListener implements GoogleMap.OnMarkerClickListener {
    public final ZoneIncidentActivityGMAP gmap;

    public ZoneGmapMarkerClickListener(ZoneIncidentActivityGMAP gmap) {
        this.gmap = gmap;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (!gmap.zoneMarkers.contains(marker)) return false;
        ZoneMapInfoFragment fragment = new ZoneMapInfoFragment();
        fragment.zoneSource = marker;
        fragment.context = gmap;
        gmap.activeInfoWindow = new InfoWindow(marker, gmap.markerOffset, fragment);
        gmap.infoWindowManager.toggle(gmap.activeInfoWindow, true);
        return true;
    }
}
