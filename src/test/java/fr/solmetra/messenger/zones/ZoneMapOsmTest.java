/*
 * Exercises the OSM zone map: it checks the overlays drawn after loading, a position refresh that
 * picks up a new row on the server, the map-type and focus buttons, and that the action buttons
 * are enabled again after reloads that could not reach the server.
 */
package fr.solmetra.messenger.zones;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polygon;

import java.util.LinkedHashMap;
import java.util.Map;

import fr.solmetra.messenger.Activity.ZoneIncident.AjouterZone;
import fr.solmetra.messenger.Activity.ZoneIncidentActivityOSM;

public class ZoneMapOsmTest extends ZonesTestSupport
{
    @Test
    public void zonesAndPositionsAreDrawnRefreshedAndTheButtonsActOnTheMap()
    {
        ZoneIncidentActivityOSM map = openMap();
        // Each of the two zones is drawn as a Polygon and each of the three user positions as a
        // Marker, and the title counts the zones.
        assertEquals(2, map.mapView.getOverlays().stream().filter(o -> o instanceof Polygon).count());
        assertEquals(3, map.mapView.getOverlays().stream().filter(o -> o instanceof Marker).count());
        assertEquals("Zones (2)", map.getSupportActionBar().getTitle());

        // A newer position for user 2 is added on the server so that the refresh has something new
        // to show.
        Map<String, Object> position = new LinkedHashMap<>();
        position.put("IdUtilisateur", "2");
        position.put("Position", "45.700000,4.800000");
        position.put("Date", "2026-12-16 10:00:00");
        server.table("position").add(position);
        map.fabRefreshLocation.performClick();
        // Waiting on isEnabled relies on the refresh button being enabled again once the refresh
        // ends.
        waitFor(() -> map.fabRefreshLocation.isEnabled());
        // userMarkers entry 1 belongs to user 2 and now sits at the new latitude.
        assertEquals(45.7, map.userMarkers.get(1).getPosition().getLatitude(), 1e-4);

        map.fabMapType.performClick();
        // The map-type button switches the tiles to USGS_SAT.
        assertEquals(TileSourceFactory.USGS_SAT, map.mapView.getTileProvider().getTileSource());

        // The device is placed at this location so that the focus button centres the map on it.
        locatedAt(45.75, 4.85);
        map.fabFocusLocation.performClick();
        assertEquals(45.75, map.mapView.getMapCenter().getLatitude(), 1e-3);
    }

    @Test
    public void theButtonsComeBackWhenTheServerCannotBeReached()
    {
        ZoneIncidentActivityOSM map = openMap();
        // The add-zone screen is only recorded as started, so its intent can be used for the
        // cancelled result below.
        map.fabAddZone.performClick();
        Intent add = started(map, AjouterZone.class);
        // With the server gone, both the position refresh and the zone reload fail.
        server.stop();
        map.fabRefreshLocation.performClick();
        shadowOf(map).receiveResult(add, Activity.RESULT_CANCELED, null);   // the zones reload
        // All three buttons must be enabled again after the failures, or later taps would do
        // nothing.
        waitFor(() -> map.fabListIncident.isEnabled() && map.fabAddZone.isEnabled() && map.fabRefreshLocation.isEnabled());
    }
}
