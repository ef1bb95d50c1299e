/*
 * Shared base for the zone tests. It logs in, clicks the menu's zone entry, starts the OSM map
 * from the intent the menu produced, and waits until its zones and user positions have arrived.
 * dialogMessage reads the text of the last dialog shown, so that tests can wait on a given
 * message.
 */
package fr.solmetra.messenger.zones;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;

import fr.solmetra.messenger.Activity.ListeActionActivity;
import fr.solmetra.messenger.Activity.ZoneIncidentActivityOSM;
import fr.solmetra.messenger.AppTestBase;
import fr.solmetra.messenger.R;

/** Opens the zone map as a user does: log in, click the menu's zone entry. */
public abstract class ZonesTestSupport extends AppTestBase
{
    /**
     * Set by openZoneEntry; it holds the menu activity the zone map was opened from.
     */
    protected ListeActionActivity menu;

    /**
     * Row 4 of the action list is clicked through the adapter's view, and the intent the menu
     * started for the OSM map is returned without launching it.
     */
    protected Intent openZoneEntry(String login, String password)
    {
        menu = login(login, password);
        ListView list = menu.findViewById(R.id.liste_action_listview);
        list.getAdapter().getView(4, null, list).performClick();
        return started(menu, ZoneIncidentActivityOSM.class);
    }

    protected ZoneIncidentActivityOSM openMap()
    {
        ZoneIncidentActivityOSM map = start(ZoneIncidentActivityOSM.class, openZoneEntry("jdupont", "secret"));
        // Both lists must be filled before a test looks at overlays, zones or markers.
        waitFor(() -> !map.zones.isEmpty() && !map.userPositions.isEmpty());
        return map;
    }

    /** The message of the dialog shown last (the app's dialogs are QustomDialogBuilder's). */
    protected String dialogMessage()
    {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(R.id.message);
        // With no dialog yet, or a dialog without a message view, this returns an empty string
        // rather than null, so waitFor conditions can call equals or isEmpty on it safely while
        // nothing is shown.
        return message == null ? "" : message.getText().toString();
    }
}
