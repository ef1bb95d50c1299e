package app.ui.listeners;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import fr.solmetra.messenger.Activity.ZoneIncidentActivityGMAP;

public class ZoneGmapMapClickListener implements c.e.a.b.k.b_2.f_2 {

    public final ZoneIncidentActivityGMAP gmap;

    public ZoneGmapMapClickListener(ZoneIncidentActivityGMAP gmap) {
        this.gmap = gmap;
    }

    @Override
    public void a(LatLng latLng) {
        gmap.clearSelection();
        Log.e("map", "onMapClick");
    }
}
