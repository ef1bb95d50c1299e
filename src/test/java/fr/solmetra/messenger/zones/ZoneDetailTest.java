/*
 * Goes from the zone map to the zone list and on to one zone's detail, then narrows the users
 * recorded in that zone with the search field, selects one, and checks that the notification
 * screen is started with exactly that user.
 */
package fr.solmetra.messenger.zones;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;

import app.model.Marker;
import fr.solmetra.messenger.Activity.NouvelleNotificationActivity;
import fr.solmetra.messenger.Activity.ZoneIncident.DetailZoneIncidentView;
import fr.solmetra.messenger.Activity.ZoneIncident.ListeZoneIncidentView;
import fr.solmetra.messenger.Activity.ZoneIncidentActivityOSM;
import fr.solmetra.messenger.R;

public class ZoneDetailTest extends ZonesTestSupport
{
    @Test
    public void theUsersRecordedInAZoneAreFilteredAndNotified()
    {
        ZoneIncidentActivityOSM map = openMap();
        map.fabListIncident.performClick();
        ListeZoneIncidentView list = open(map, ListeZoneIncidentView.class);
        // The detail is opened by the zone_detail button inside the first row's view built by the
        // adapter, not by clicking the list row itself.
        list.zoneListView.getAdapter().getView(0, null, list.zoneListView).findViewById(R.id.zone_detail).performClick();
        DetailZoneIncidentView detail = open(list, DetailZoneIncidentView.class);
        waitFor(() -> detail.users.size() == 2);   // Jean Dupont, and Paul Bernard's earlier position

        shadowOf(detail).clickMenuItem(R.id.action_search);
        ((EditText) detail.findViewById(R.id.rechercher_edit_text)).setText("bern");
        ListView users = detail.findViewById(R.id.listview);
        // The filter leaves one of the two users.
        assertEquals(1, users.getAdapter().getCount());
        // Clicking the row built by the adapter marks that user as chosen.
        detail.userAdapter.getView(0, null, users).performClick();

        // The menu item is passed straight to onOptionsItemSelected rather than clicked in a menu.
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_detail_zone_send_notification));
        Intent intent = started(detail, NouvelleNotificationActivity.class);
        ArrayList<Marker> chosen = intent.getParcelableArrayListExtra("List");
        assertEquals(1, chosen.size());
        // Only the chosen user is sent, and its id is 3.
        assertEquals(3, chosen.get(0).id);
        // The notification screen is started with that intent, so any exception it throws while
        // reading the list fails the test.
        start(NouvelleNotificationActivity.class, intent);
    }
}
