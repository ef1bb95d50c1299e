/*
 * Covers the zone list opened from the map: its row count, the search filter, the timestamp read
 * from the server, a refresh that picks up a zone added on the server, and the zoom button whose
 * result recentres the map. The list's result is handed to the map by hand, because Robolectric
 * does not pass results between activities.
 */
package fr.solmetra.messenger.zones;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;

import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;

import app.ui.zone.ZoneListRefreshListener;
import fr.solmetra.messenger.Activity.ZoneIncident.ListeZoneIncidentView;
import fr.solmetra.messenger.Activity.ZoneIncidentActivityOSM;
import fr.solmetra.messenger.R;

public class ZoneListTest extends ZonesTestSupport
{
    @Test
    public void zonesAreListedSearchedRefreshedAndAChosenOneIsShownOnTheMap()
    {
        ZoneIncidentActivityOSM map = openMap();
        map.fabListIncident.performClick();
        Intent intent = started(map, ListeZoneIncidentView.class);
        ListeZoneIncidentView list = start(ListeZoneIncidentView.class, intent);
        // The list starts with the two zones of the map.
        assertEquals(2, list.zoneListView.getAdapter().getCount());

        ((EditText) list.findViewById(R.id.rechercher_edit_text)).setText("crue");
        assertEquals(1, list.adapter.getCount());
        // the zone's time, noon, is read on the 24-hour clock
        assertEquals(Instant.parse("2026-12-18T12:00:00Z").toEpochMilli(), list.adapter.displayedZones.get(0).timestamp.getTime());
        // a longer, different search looks at every zone again
        ((EditText) list.findViewById(R.id.rechercher_edit_text)).setText("garibaldi");
        assertEquals(1, list.adapter.getCount());

        // Zone 2's row is copied into a new map, so the original row is left unchanged, and the
        // copy is given a new Id and Note so that a third zone exists on the server only.
        Map<String, Object> zone = new LinkedHashMap<>(server.find("zone", "Id", "2"));
        zone.put("Id", "9");
        zone.put("Note", "Crue du Rhône");
        server.table("zone").add(zone);
        new ZoneListRefreshListener(list).onRefresh();
        // The refresh shows all three zones even though the search field still holds text.
        waitFor(() -> list.zoneListView.getAdapter().getCount() == 3);

        // Row 1's zoom button ends the list with a result that tells the map which zone to show.
        list.zoneListView.getAdapter().getView(1, null, list.zoneListView).findViewById(R.id.zone_zoom).performClick();
        shadowOf(map).receiveResult(intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // The map is centred on the chosen zone, to within 1e-3 degrees of latitude.
        assertEquals(45.763, map.mapView.getMapCenter().getLatitude(), 1e-3);
    }
}
