/*
 * Adds an incident zone from the map and checks the form's validation, the registered-place
 * picker, the radius, date and time pickers, and the row the server stores. It then checks that
 * the map shows the new zone. The add screen is started by hand from the intent the map fired, so
 * that same intent can later hand the result back to the map. A second test stops the server
 * before saving and checks the screen's menu after the failure.
 */
package fr.solmetra.messenger.zones;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import fr.solmetra.messenger.Activity.Functions.AdresseSearch;
import fr.solmetra.messenger.Activity.ZoneIncident.AjouterZone;
import fr.solmetra.messenger.Activity.ZoneIncidentActivityOSM;
import fr.solmetra.messenger.R;

/**
 * Each test opens the map through openMap and waits for the two pre-registered zones before
 * touching the form.
 */
public class AddZoneTest extends ZonesTestSupport
{
    @Test
    public void aZoneIsCheckedAddedAndThenShownOnTheMap()
    {
        ZoneIncidentActivityOSM map = openMap();
        map.fabAddZone.performClick();
        Intent intent = started(map, AjouterZone.class);
        AjouterZone add = start(AjouterZone.class, intent);
        waitFor(() -> add.preRegisteredZones.size() == 2);

        add.onOptionsItemSelected(new RoboMenuItem(R.id.action_menu_save));
        // Saving with no address must leave an error on the address field rather than send
        // anything.
        assertEquals(add.getString(R.string.message_adresse_error), add.addressText.getError().toString());

        // A registered place picked, then another in the same row view once the list recycles it:
        // the new one shows its mark.
        add.preRegisteredLayout.performClick();
        Intent pick = started(add, AdresseSearch.class);
        AdresseSearch places = start(AdresseSearch.class, pick);
        View shown = places.adapter.getView(0, null, places.listView);
        shown.performClick();
        // Passing the first row's view as convertView makes the adapter reuse it for row 1, so the
        // checkbox must follow the new row.
        places.adapter.getView(1, shown, places.listView).performClick();
        assertEquals(View.VISIBLE, shown.findViewById(R.id.recherche_item_checkBox).getVisibility());
        shadowOf(places).clickMenuItem(R.id.action_menu_save);
        // The picker's result is handed back by hand with the same request intent, and the address
        // field then takes the subtitle of the picked place.
        shadowOf(add).receiveResult(pick, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        assertEquals(places.addresses.get(1).subtitle, add.addressText.getText().toString());

        add.addressText.setText("45.7500,4.8400");
        add.descriptionText.setText("Incendie entrepôt");
        // Progress 1234 falls between the 1000 and 1500 steps and must come out as 1000, the lower
        // one.
        shadowOf(add.radiusSeekBar).getOnSeekBarChangeListener().onProgressChanged(add.radiusSeekBar, 1234, true);
        assertEquals("1000", add.radiusText.getText().toString());   // IncidentsRayonMax 5000 in 10 steps
        add.dateLayout.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 11 is stored as 12.
        date.updateDate(2026, 11, 24);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        add.timeLayout.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Minute 5 is stored zero-padded, as 09:05.
        time.updateTime(9, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The switched-on notification is stored as "1" in the last field.
        add.notificationSwitch.setChecked(true);
        add.onOptionsItemSelected(new RoboMenuItem(R.id.action_menu_save));
        waitFor(() -> dialogMessage().equals("La zone a été ajoutée"));

        List<Map<String, Object>> zones = server.table("zone");
        Map<String, Object> zone = zones.get(zones.size() - 1);
        assertEquals("45.7500,4.8400|1000|Incendie entrepôt|24/12/2026|09:05|1",
                zone.get("Adresse") + "|" + zone.get("Rayon") + "|" + zone.get("Note") + "|" + zone.get("Date") + "|" + zone.get("Heure") + "|" + zone.get("Notification"));
        add.app.dialog.dismiss();
        add.onBackPressed();
        waitFor(add::isFinishing);

        // Even a cancelled result must make the map reload its zones, from two to three.
        shadowOf(map).receiveResult(intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> map.zones.size() == 3);
    }

    @Test
    public void theLocationButtonComesBackWhenTheSaveFindsNoServer()
    {
        ZoneIncidentActivityOSM map = openMap();
        map.fabAddZone.performClick();
        AjouterZone add = open(map, AjouterZone.class);
        waitFor(() -> add.preRegisteredZones.size() == 2);
        add.addressText.setText("45.7500,4.8400");
        add.descriptionText.setText("Incendie entrepôt");
        // With the server stopped the save fails and must end in a dialog with a message.
        server.stop();
        add.onOptionsItemSelected(new RoboMenuItem(R.id.action_menu_save));
        waitFor(() -> !dialogMessage().isEmpty());
        // The action menu must be visible after the failure.
        assertEquals(View.VISIBLE, add.actionMenu.getVisibility());
    }
}
