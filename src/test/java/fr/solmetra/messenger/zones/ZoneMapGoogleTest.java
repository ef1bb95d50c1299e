/*
 * Checks only that the menu's zone entry launches the Google map screen when useGoogleMap is set,
 * by reading the intent and the request code the menu started with, without running the screen
 * itself.
 */
package fr.solmetra.messenger.zones;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;

import fr.solmetra.messenger.Activity.ListeActionActivity;
import fr.solmetra.messenger.Activity.ZoneIncidentActivityGMAP;
import fr.solmetra.messenger.R;

public class ZoneMapGoogleTest extends ZonesTestSupport
{
    /**
     * Without Play services the Google screen cannot even build its marker icons
     * (BitmapDescriptorFactory is never initialised), so only its launch is covered: with Play
     * services the menu's zone entry opens it, for the result the menu waits for (6).
     */
    @Test
    public void theZoneEntryOpensTheGoogleMapWhenPlayServicesAreThere()
    {
        ListeActionActivity menu = login("jdupont", "secret");
        // Forces the Google branch that the menu otherwise chooses from whether Play services are
        // present.
        menu.useGoogleMap = true;
        ListView list = menu.findViewById(R.id.liste_action_listview);
        // Row 4 of the action list is the zone entry, the same row ZonesTestSupport clicks.
        list.getAdapter().getView(4, null, list).performClick();
        // The started activity is only recorded, never launched, so the component and request code
        // can be read without building the map.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = org.robolectric.Shadows.shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(ZoneIncidentActivityGMAP.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(6, started.requestCode);
    }
}
