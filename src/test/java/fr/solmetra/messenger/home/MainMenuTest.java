package fr.solmetra.messenger.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.ui.listeners.ListeActionRunnable;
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
        Class<?>[] screens = {NouvelleNotificationActivity.class, NotificationReceivedActivity.class, NotificationSendedActivity.class,
                GroupesDeDiscussionsActivity.class, ZoneIncidentActivityOSM.class, MiseEnSecuriteActivity.class};
        int[] codes = {3, 4, 5, 8, 6, 7};
        for (int i = 0; i < screens.length; i++)
        {
            row(list, i).performClick();
            openFor(menu, screens[i].asSubclass(android.app.Activity.class), codes[i]);
        }
        // A push runs the refresh; the groups entry then shows the server's unread count.
        new ListeActionRunnable(menu).run();
        waitFor(() -> ((TextView) row(list, 3).findViewById(R.id.nombre)).getText().toString().matches("\\([1-9][0-9]*\\)"));
    }

    @Test
    public void aPositionRequestSendsThePositionAndANewPositionOpensTheZoneMap()
    {
        login("jdupont", "secret");
        prefs("config_perso").edit().putBoolean("send_gps_position", true).commit();
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(45.75);
        here.setLongitude(4.85);
        here.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);

        int positions = server.table("position").size();
        AccueilActivity home = start(AccueilActivity.class, new Intent().putExtra("Action", "getPosition"));
        open(home, ListeActionActivity.class);
        waitFor(() -> server.table("position").size() > positions);
        assertEquals("45.75,4.85", server.table("position").get(positions).get("Position"));
        waitFor(() -> dialogMessage().equals(text(R.string.message_demande_GPS)));

        home = start(AccueilActivity.class, new Intent().putExtra("Action", "newPosition"));
        openFor(open(home, ListeActionActivity.class), ZoneIncidentActivityOSM.class, 6);
    }

    @Test
    public void choosingACompanyAppliesItsNameColoursAndConfiguration()
    {
        ListeActionActivity menu = login("jdupont", "secret");
        settings(menu, R.id.liste_action_societe);
        ListView companies = menu.alertDialog.findViewById(R.id.listview);
        row(companies, 1).performClick();
        waitFor(menu::isFinishing);
        assertEquals(2, prefs("Societe").getInt("IdSociete", 0));
        assertEquals("Solmetra Services", prefs("Societe").getString("NomSociete", ""));
        assertEquals("#00695C", prefs("Societe").getString("CouleurHexApplication", ""));
        assertEquals("#00695C", prefs("Configuration").getString("CouleurApplication", ""));
        assertEquals("0", prefs("Configuration").getString("AutoriserModificationConfiguration", ""));
        ListeActionActivity rebuilt = open(menu, ListeActionActivity.class);
        assertEquals("Solmetra Services", String.valueOf(rebuilt.getSupportActionBar().getTitle()));
    }

    @Test
    public void logoutDropsTheTokenOnBothSides()
    {
        ListeActionActivity menu = login("jdupont", "secret");
        String token = prefs("parametres").getString("Token", "");
        settings(menu, R.id.liste_action_deconnexion);
        started(menu, AccueilActivity.class);
        assertFalse(server.tokens.containsKey(token));
        assertEquals("", prefs("parametres").getString("Token", ""));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void anExpiredTokenShowsOneExpiryDialogWhoseDismissalLogsOut()
    {
        ListeActionActivity menu = login("jdupont", "secret");
        server.tokens.clear();
        start(AccueilMenu.class, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", dialogMessage());

        // The settings screen asks the server twice: one dialog only.
        settings(menu, R.id.liste_action_configuration);
        int shown = ShadowDialog.getShownDialogs().size();
        ConfigurationMenu settings = openFor(menu, ConfigurationMenu.class, 2);
        waitFor(() -> dialogMessage().equals(text(R.string.message_session_expired)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        ShadowDialog.getLatestDialog().findViewById(R.id.validate_button).performClick();
        started(settings, AccueilActivity.class);
        assertEquals("", prefs("parametres").getString("Token", ""));
    }

    @Test
    public void theAlertButtonConfirmsWithAPhoneNumberOrSendsTheAlert()
    {
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        ListeActionActivity menu = login("jdupont", "secret");
        menu.findViewById(R.id.liste_action_alerte).performClick();
        assertTrue(dialogMessage().endsWith("0601020304"));
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        waitFor(() -> dialogMessage().equals(text(R.string.liste_action_alerte_envoyee)));
        assertEquals("1", server.table("alerte").get(0).get("IdUtilisateur"));

        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        menu.findViewById(R.id.liste_action_alerte).performClick();
        waitFor(() -> server.table("alerte").size() == 2);
        assertEquals("1", server.table("alerte").get(1).get("IdSociete"));
    }
}
