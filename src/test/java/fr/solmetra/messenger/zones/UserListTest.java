/*
 * Opens the located-users list from the zone map and checks its row count, one user's name and
 * position time, and the effect of the search filter on the adapter.
 */
package fr.solmetra.messenger.zones;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;

import app.model.Marker;
import fr.solmetra.messenger.Activity.ZoneIncident.ListeUtilisateurZoneIncidentView;
import fr.solmetra.messenger.Activity.ZoneIncidentActivityOSM;
import fr.solmetra.messenger.R;

public class UserListTest extends ZonesTestSupport
{
    @Test
    public void locatedUsersAreListedWithTheirTimeAndFiltered()
    {
        ZoneIncidentActivityOSM map = openMap();
        map.fabListUser.performClick();
        ListeUtilisateurZoneIncidentView list = open(map, ListeUtilisateurZoneIncidentView.class);
        // All three users with a known position are listed.
        assertEquals(3, list.userListView.getAdapter().getCount());
        Marker paul = list.users.get(2);
        // Name and dateTime are joined with "|" so that both are checked by one assertion.
        assertEquals("Bernard Paul|15/12/2026 09:30", paul.name + "|" + paul.dateTime);

        // The search menu item is clicked before text is typed into the search field, as a user
        // would do it.
        shadowOf(list).clickMenuItem(R.id.action_search);
        ((EditText) list.findViewById(R.id.rechercher_edit_text)).setText("mart");
        // Only one of the three users matches the filter text.
        assertEquals(1, list.userListView.getAdapter().getCount());
    }
}
