/*
 * Drives the zone map's position-request button through its three choices (every user, users
 * picked in UserSearch, and a group picked in GroupSearch) and checks after each one the
 * confirmation dialog and the rows the server holds in its demandePosition table. Each choice goes
 * through choose, which opens the request dialog and clicks one of its buttons. The row count only
 * grows from step to step, so the three steps must run in this order inside the one test.
 */
package fr.solmetra.messenger.zones;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Map;

import app.model.LabelCounter;
import app.model.Marker;
import fr.solmetra.messenger.Activity.Functions.GroupSearch;
import fr.solmetra.messenger.Activity.Functions.UserSearch;
import fr.solmetra.messenger.Activity.ZoneIncidentActivityOSM;
import fr.solmetra.messenger.R;

public class PositionRequestTest extends ZonesTestSupport
{
    @Test
    public void positionsAreAskedOfAllUsersChosenUsersAndChosenGroups()
    {
        ZoneIncidentActivityOSM map = openMap();
        choose(map, R.id.button_all_users);
        waitFor(() -> dialogMessage().equals(map.getString(R.string.message_retour_demande_toute_positions)));
        // Asking every user adds one demandePosition row per user, and the server holds two rows
        // at this point.
        assertEquals(2, server.table("demandePosition").size());

        choose(map, R.id.button_select_users);
        Intent search = started(map, UserSearch.class);
        // Paul picked, searched for, the search cleared, then unpicked: none is counted as picked.
        UserSearch picker = start(UserSearch.class, new Intent(search));
        // Child 2 is the third row of the picker, the same entry the map's own list later marks as
        // selected.
        picker.listView.getChildAt(2).performClick();
        picker.searchField.setText("bern");
        waitFor(() -> picker.listView.getChildCount() == 1);
        picker.searchField.setText("");
        waitFor(() -> picker.listView.getChildCount() == 3);
        picker.listView.getChildAt(2).performClick();
        // Picking a row, filtering it away, clearing the filter and clicking it again must leave
        // selectState at 0, so a row hidden by a search is not counted twice.
        assertEquals(0, picker.selectState);
        // The result is built from the list the map sent to the picker, not from the picker's
        // state, and handed back as RESULT_OK to stand for a confirmed choice of one user.
        ArrayList<Marker> users = search.getParcelableArrayListExtra("List");
        users.get(2).selected = true;   // Paul Bernard (IdCommun 103)
        shadowOf(map).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("List", users));
        waitFor(() -> dialogMessage().equals("La demande de position a été envoyée à 1 utilisateur"));
        // The newest row must carry the picked user's IdUtilisateur.
        assertEquals("3", last("IdUtilisateur"));

        choose(map, R.id.button_select_group);
        search = started(map, GroupSearch.class);
        ArrayList<LabelCounter> groups = search.getParcelableArrayListExtra("List");
        groups.get(1).active = true;   // Techniciens: Marie Martin, Paul Bernard
        shadowOf(map).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("List", groups));
        waitFor(() -> dialogMessage().equals("La demande de position a été envoyée à 2 utilisateurs"));
        // Five rows are two from the first step, plus one for the single user, plus two for the
        // group's two members.
        assertEquals(5, server.table("demandePosition").size());
        assertEquals("Groupes", last("Type"));
    }

    /**
     * Each request starts from the floating button, whose dialog holds the three choice buttons
     * looked up by id.
     */
    private void choose(ZoneIncidentActivityOSM map, int button)
    {
        map.fabRequestLocation.performClick();
        map.dialog.findViewById(button).performClick();
    }

    /**
     * Reads one field of the demandePosition row added last, as text, so an Integer 3 and a String
     * "3" compare alike.
     */
    private String last(String field)
    {
        java.util.List<Map<String, Object>> rows = server.table("demandePosition");
        return String.valueOf(rows.get(rows.size() - 1).get(field));
    }
}
