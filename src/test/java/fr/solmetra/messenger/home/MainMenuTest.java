/*
 * Exercises the main menu after a login. Each list entry starts its screen for a result. Intent
 * extras named Action or changeIdSociete steer the menu. The settings dialog can switch company,
 * log out or open the configuration. Switching company and logging out both finish the menu, so
 * tests wait on isFinishing before they read preferences. An expired token must give exactly one
 * expiry dialog even when several requests fail. The alert button confirms first when telephony is
 * present and sends straight away when it is not.
 */
package fr.solmetra.messenger.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import fr.solmetra.messenger.Activity.AccueilActivity;
import fr.solmetra.messenger.Activity.GroupesDeDiscussionsActivity;
import fr.solmetra.messenger.Activity.ListeActionActivity;
import fr.solmetra.messenger.Activity.MiseEnSecuriteActivity;
import fr.solmetra.messenger.Activity.Menus.AccueilMenu;
import fr.solmetra.messenger.Activity.Menus.ConfigurationMenu;
import fr.solmetra.messenger.Activity.NotificationReceivedActivity;
import fr.solmetra.messenger.Activity.NotificationSendedActivity;
import fr.solmetra.messenger.Activity.NouvelleNotificationActivity;
import fr.solmetra.messenger.Activity.ZoneIncidentActivityOSM;
import fr.solmetra.messenger.R;

public class MainMenuTest extends HomeTestSupport
{
    @Test
    public void entriesOpenTheirScreensAndTheBadgeShowsTheUnreadCount()
    {
        ListeActionActivity menu = login("jdupont", "secret");
        ListView list = menu.findViewById(R.id.liste_action_listview);
        // Screens and request codes pair up by index with rows 0 to 5. The codes do not follow row
        // order: row 3 opens the groups screen with code 8, and row 4 opens the zone map with code
        // 6.
        Class<?>[] screens = {NouvelleNotificationActivity.class, NotificationReceivedActivity.class, NotificationSendedActivity.class,
                GroupesDeDiscussionsActivity.class, ZoneIncidentActivityOSM.class, MiseEnSecuriteActivity.class};
        int[] codes = {3, 4, 5, 8, 6, 7};
        View shown = null;
        // openFor uses up each started request in turn, so every click is matched before the next
        // row is clicked.
        for (int i = 0; i < screens.length; i++)
        {
            // Each row recycles the one before, as a scrolled list does.
            shown = list.getAdapter().getView(i, shown, list);
            shown.performClick();
            // asSubclass lets the Class<?> array be passed to openFor, which needs a Class of an
            // Activity subtype.
            openFor(menu, screens[i].asSubclass(android.app.Activity.class), codes[i]);
        }
        // After the loop, shown holds row 5 rebound from the recycled views, so its title must be
        // the last entry's and not one left over from an earlier row.
        assertEquals(text(R.string.title_activity_control_mise_en_securite), ((TextView) shown.findViewById(R.id.nom)).getText().toString());
        // The menu asks the server for the unread count when it opens.
        waitFor(() -> ((TextView) row(list, 3).findViewById(R.id.nombre)).getText().toString().equals("(1)"));
    }

    @Test
    public void aPositionRequestSendsThePositionAndANewPositionOpensTheZoneMap()
    {
        login("jdupont", "secret");
        // The device location is set before the menu starts, so the position request below has
        // coordinates to send.
        locatedAt(45.75, 4.85);

        // Counting the rows first means the new row is found at that index, whatever rows the
        // fixtures already hold.
        int positions = server.table("position").size();
        AccueilActivity home = start(AccueilActivity.class, new Intent().putExtra("Action", "getPosition"));
        open(home, ListeActionActivity.class);
        waitFor(() -> server.table("position").size() > positions);
        // The two coordinates are sent joined by a comma with no space, latitude first: 45.75 then
        // 4.85.
        assertEquals("45.75,4.85", server.table("position").get(positions).get("Position"));
        waitFor(() -> dialogMessage().equals(text(R.string.message_demande_GPS)));

        // The newPosition action sends nothing. It makes the menu open the zone map with request
        // code 6, the same code its list entry uses.
        home = start(AccueilActivity.class, new Intent().putExtra("Action", "newPosition"));
        openFor(open(home, ListeActionActivity.class), ZoneIncidentActivityOSM.class, 6);
    }

    @Test
    public void choosingACompanyAppliesItsNameColoursAndConfiguration()
    {
        ListeActionActivity menu = login("jdupont", "secret");
        // A personal extra number is stored before the switch so the test can see whether the
        // company's configuration replaces it.
        prefs("config_perso").edit().putString("phone_number_sup", "0700000000").commit();
        settings(menu, R.id.liste_action_societe);
        ListView companies = menu.companyDialog.findViewById(R.id.listview);
        // Row 1 is the second company offered. Clicking it applies that company and finishes the
        // menu, which is why the next step waits.
        row(companies, 1).performClick();
        waitFor(menu::isFinishing);
        assertEquals(2, prefs("Societe").getInt("IdSociete", 0));
        assertEquals("Solmetra Services", prefs("Societe").getString("NomSociete", ""));
        assertEquals("#00695C", prefs("Societe").getString("CouleurHexApplication", ""));
        assertEquals("#00695C", prefs("Configuration").getString("CouleurApplication", ""));
        assertEquals("0", prefs("Configuration").getString("AutoriserModificationConfiguration", ""));
        // This company allows no changes: its extra number replaces the personal one.
        assertEquals("0609080706", prefs("config_perso").getString("phone_number_sup", ""));
        // The finished menu starts a fresh one, and its title bar shows the newly chosen company's
        // name.
        ListeActionActivity rebuilt = open(menu, ListeActionActivity.class);
        assertEquals("Solmetra Services", String.valueOf(rebuilt.getSupportActionBar().getTitle()));
    }

    @Test
    public void aPushFromACompanyJoinedSinceLoginSwitchesToIt()
    {
        login("mmartin", "azerty");
        // Adding company 2 to user 2's list on the server after login stands for joining it since.
        // The push intent then names that company.
        server.find("user", "Id", "2").put("Societes", "1,2");
        // The changeIdSociete extra carries the company id as a String, not an int.
        ListeActionActivity menu = start(ListeActionActivity.class, new Intent().putExtra("changeIdSociete", "2"));
        waitFor(menu::isFinishing);
        assertEquals("Solmetra Services", prefs("Societe").getString("NomSociete", ""));
        assertEquals("#00695C", prefs("Configuration").getString("CouleurApplication", ""));
    }

    @Test
    public void logoutDropsTheTokenOnBothSides()
    {
        ListeActionActivity menu = login("jdupont", "secret");
        // The token is read before logout because logout empties it.
        String token = prefs("parametres").getString("Token", "");
        settings(menu, R.id.liste_action_deconnexion);
        started(menu, AccueilActivity.class);
        // The token is gone from both the server and the device, and the menu finishes once it has
        // started the login screen.
        assertFalse(server.tokens.containsKey(token));
        assertEquals("", prefs("parametres").getString("Token", ""));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void anExpiredTokenShowsOneExpiryDialogWhoseDismissalLogsOut()
    {
        ListeActionActivity menu = login("jdupont", "secret");
        // Clearing the server's tokens makes every later request carrying the stored token fail as
        // expired.
        server.tokens.clear();
        // The home settings screen is opened and the main looper run until idle, which shows that
        // this screen raises no expiry dialog.
        start(AccueilMenu.class, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", dialogMessage());

        // The settings screen asks the server twice: one dialog only.
        settings(menu, R.id.liste_action_configuration);
        // The count is taken before the configuration screen opens, so both of its failing
        // requests fall within it.
        int shown = ShadowDialog.getShownDialogs().size();
        ConfigurationMenu settings = openFor(menu, ConfigurationMenu.class, 2);
        waitFor(() -> dialogMessage().equals(text(R.string.message_session_expired)));
        // Idling again lets the second failing request complete before the count is checked, so a
        // duplicate dialog would be caught.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        // Validating the expiry dialog logs out: the configuration screen starts the login screen
        // and the stored token is emptied.
        ShadowDialog.getLatestDialog().findViewById(R.id.validate_button).performClick();
        started(settings, AccueilActivity.class);
        assertEquals("", prefs("parametres").getString("Token", ""));
    }

    @Test
    public void theAlertButtonConfirmsWithAPhoneNumberOrSendsTheAlert()
    {
        // With telephony present, the alert button first asks for confirmation, and its message
        // ends with the number to call.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        ListeActionActivity menu = login("jdupont", "secret");
        menu.findViewById(R.id.liste_action_alerte).performClick();
        assertTrue(dialogMessage().endsWith("0601020304"));
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        waitFor(() -> dialogMessage().equals(text(R.string.liste_action_alerte_envoyee)));
        // The alert row records user 1, the one logged in.
        assertEquals("1", server.table("alerte").get(0).get("IdUtilisateur"));

        // Without telephony there is no confirmation. The tap sends a second alert straight away,
        // tagged with company 1.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        menu.findViewById(R.id.liste_action_alerte).performClick();
        waitFor(() -> server.table("alerte").size() == 2);
        assertEquals("1", server.table("alerte").get(1).get("IdSociete"));
    }
}
