/*
 * Follows the personal configuration screen opened from the main menu's settings dialog. The
 * switches are set, one user and one group are picked through their search screens, and saving
 * checks the e-mail before writing everything to the config_perso preferences. Saving with
 * position sending on leaves two pending jobs in the scheduler. Saving again with it off cancels
 * them, so the scheduler's pending list is what the test observes.
 */
package fr.solmetra.messenger.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.SharedPreferences;

import org.junit.Test;

import fr.solmetra.messenger.Activity.Functions.GroupSearch;
import fr.solmetra.messenger.Activity.Functions.UserSearch;
import fr.solmetra.messenger.Activity.ListeActionActivity;
import fr.solmetra.messenger.Activity.Menus.ConfigurationMenu;
import fr.solmetra.messenger.R;

public class SettingsTest extends HomeTestSupport
{
    @Test
    public void savingStoresTheSettingsAndSchedulesOrCancelsThePositionJobs()
    {
        // The camera permission is granted before login, so the screens see it from the start.
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA);
        ListeActionActivity menu = login("jdupont", "secret");
        settings(menu, R.id.liste_action_configuration);
        ConfigurationMenu config = openFor(menu, ConfigurationMenu.class, 2);
        // The user list fills asynchronously, and picking before it holds all three entries would
        // race the load.
        waitFor(() -> config.users.size() == 3);
        config.sendPositionSwitch.setChecked(true);
        config.gpsSwitch.setChecked(true);
        config.flashSwitch.setChecked(true);
        config.vibrationSwitch.setChecked(true);

        config.usersLayout.performClick();
        UserSearch users = openFor(config, UserSearch.class, 1);
        // Row 1 in both the user and the group picker saves as id 2, which gives the two leading
        // values in the joined string below.
        row(users.listView, 1).performClick();
        save(users);
        // Each picker is handed back before the next one opens, because openFor and handBack share
        // one stored intent.
        handBack(config, users);
        assertEquals("Martin Marie", config.usersResultText.getText().toString());
        config.groupsLayout.performClick();
        GroupSearch groups = openFor(config, GroupSearch.class, 2);
        row(groups.listView, 1).performClick();
        save(groups);
        handBack(config, groups);
        assertEquals("Techniciens", config.groupsResultText.getText().toString());

        config.phoneInput.setText("0700000000");
        // An invalid address blocks saving: the field gets the error and the screen stays open.
        config.emailInput.setText("pas-une-adresse");
        save(config);
        assertEquals(text(R.string.message_erreur_email_invalide), String.valueOf(config.emailInput.getError()));
        assertFalse(config.isFinishing());
        config.emailInput.setText("moi@solmetra.example");
        save(config);
        assertTrue(config.isFinishing());
        SharedPreferences saved = prefs("config_perso");
        // The values are joined into one string so a single assertion covers user id, group id,
        // phone and e-mail, in that order.
        assertEquals("2|2|0700000000|moi@solmetra.example", saved.getString("destinataires_sup", "") + "|" + saved.getString("groupe_sup", "")
                + "|" + saved.getString("phone_number_sup", "") + "|" + saved.getString("email_sup", ""));
        // The key doubles as the assertion message, naming the switch that failed.
        for (String on : new String[] {"send_gps_position", "tracking_gps", "flashLight", "vibration"})
            assertTrue(on, saved.getBoolean(on, false));
        JobScheduler jobs = context.getSystemService(JobScheduler.class);
        // Saving with position sending on leaves exactly two pending jobs.
        assertEquals(2, jobs.getAllPendingJobs().size());

        // Opened again it shows what was saved; sending turned off cancels the jobs.
        settings(menu, R.id.liste_action_configuration);
        // The reopened screen reads its switches back from the saved preferences.
        ConfigurationMenu again = openFor(menu, ConfigurationMenu.class, 2);
        assertTrue(again.vibrationSwitch.isChecked() && again.gpsSwitch.isChecked());
        again.sendPositionSwitch.setChecked(false);
        save(again);
        // Turning sending off cancels both jobs, not just one of them.
        assertTrue(jobs.getAllPendingJobs().isEmpty());
    }
}
