/*
 * Deletes a zone from the remove button in its circle's info window on the OSM map. The first test
 * checks the dialog, the server's zone table and the map's zone list; the second cuts the server
 * off halfway through a delete and then retries once the server is back.
 */
package fr.solmetra.messenger.zones;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.osmdroid.views.overlay.Polygon;

import app.model.Slot;
import fr.solmetra.messenger.Activity.ZoneIncidentActivityOSM;
import fr.solmetra.messenger.R;

public class ZoneDeleteTest extends ZonesTestSupport
{
    @Test
    public void oneOwnZoneIsRemovedFromItsInfoWindow()
    {
        ZoneIncidentActivityOSM map = openMap();
        // The first zone on the map is one the logged-in user may delete.
        Slot own = map.zones.get(0);
        Polygon circle = (Polygon) own.overlay;
        // The window is opened at the first point of the circle's outline with no offset, so that
        // its view exists and the remove button can be found in it.
        circle.getInfoWindow().open(circle, circle.getActualPoints().get(0), 0, 0);
        circle.getInfoWindow().getView().findViewById(R.id.map_remove).performClick();
        waitFor(() -> dialogMessage().equals("La zone « Fuite de gaz rue Garibaldi » a été supprimée"));
        // The zone with Id 1 is gone from the server's table.
        assertEquals(null, server.find("zone", "Id", "1"));
        // The map drops the deleted zone, going from two zones to one.
        waitFor(() -> map.zones.size() == 1);
    }

    @Test
    public void aDeleteThatFoundNoServerCanBeTriedAgain() throws Exception
    {
        ZoneIncidentActivityOSM map = openMap();
        Polygon circle = (Polygon) map.zones.get(0).overlay;
        circle.getInfoWindow().open(circle, circle.getActualPoints().get(0), 0, 0);
        circle.getInfoWindow().getView().findViewById(R.id.map_remove).performClick();
        // The port is kept so the server can come back at the same address the app already uses.
        int port = server.port();
        server.stop();   // the check is answered; the delete that follows it finds no server
        // Any message will do here; it is the failure dialog, whatever its text.
        waitFor(() -> !dialogMessage().isEmpty());
        // The retry below must succeed, so the first failed delete must not leave the window or
        // the zone unusable.
        server.start(port);
        circle.getInfoWindow().open(circle, circle.getActualPoints().get(0), 0, 0);
        circle.getInfoWindow().getView().findViewById(R.id.map_remove).performClick();
        waitFor(() -> dialogMessage().equals("La zone « Fuite de gaz rue Garibaldi » a été supprimée"));
    }
}
