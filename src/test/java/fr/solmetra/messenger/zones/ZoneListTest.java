package fr.solmetra.messenger.zones;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;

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
        assertEquals(2, list.zoneListView.getAdapter().getCount());

        ((EditText) list.findViewById(R.id.rechercher_edit_text)).setText("crue");
        assertEquals(1, list.adapter.getCount());

        Map<String, Object> zone = new LinkedHashMap<>(server.find("zone", "Id", "2"));
        zone.put("Id", "9");
        zone.put("Note", "Crue du Rhône");
        server.table("zone").add(zone);
        new ZoneListRefreshListener(list).onRefresh();
        waitFor(() -> list.zoneListView.getAdapter().getCount() == 3);

        list.zoneListView.getAdapter().getView(1, null, list.zoneListView).findViewById(R.id.zone_zoom).performClick();
        shadowOf(map).receiveResult(intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals(45.763, map.mapView.getMapCenter().getLatitude(), 1e-3);
    }
}
