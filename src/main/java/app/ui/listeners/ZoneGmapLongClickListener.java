package app.ui.listeners;

import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import fr.solmetra.messenger.Activity.ZoneIncident.AjouterZone;
import fr.solmetra.messenger.Activity.ZoneIncidentActivityGMAP;

/**
 * Long press on the map: opens AjouterZone on the pressed place (extra "localisation"); request
 * code 1 reloads the zones on return.
 */
public class ZoneGmapLongClickListener implements GoogleMap.OnMapLongClickListener {
    public final ZoneIncidentActivityGMAP gmap;

    public ZoneGmapLongClickListener(ZoneIncidentActivityGMAP gmap) {
        this.gmap = gmap;
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        Intent intent = new Intent(gmap, AjouterZone.class);
        intent.putExtra("localisation", latLng);
        gmap.startActivityForResult(intent, 1);
    }
}
