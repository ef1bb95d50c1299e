package app.ui.listeners;

import android.view.View;

import org.osmdroid.tileprovider.tilesource.TileSourceFactory;

import fr.solmetra.messenger.Activity.ZoneIncidentActivityOSM;

public class ZoneOsmMapTypeListener implements View.OnClickListener {

    public final ZoneIncidentActivityOSM osm;

    public ZoneOsmMapTypeListener(ZoneIncidentActivityOSM osm) {
        this.osm = osm;
    }

    @Override
    public void onClick(View view) {
        // The flag flips on each click, but the blur is hidden and the menu closed either way.
        osm.normalMapType = !osm.normalMapType;
        osm.mapView.setTileSource(osm.normalMapType ? TileSourceFactory.MAPNIK : TileSourceFactory.USGS_SAT);
        osm.imageBlur.setVisibility(View.GONE);
        osm.fabMenu.close(false);
    }
}
