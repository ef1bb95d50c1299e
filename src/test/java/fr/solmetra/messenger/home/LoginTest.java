/*
 * Covers the login screen. A successful login stores the session token, plus company,
 * configuration and user data, in separate preference files, then opens the main menu. A missing
 * password, a rejected password and an empty server address each end on their own message. A token
 * that is already stored skips the screen entirely.
 */
package fr.solmetra.messenger.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import fr.solmetra.messenger.Activity.AccueilActivity;
import fr.solmetra.messenger.Activity.ListeActionActivity;
import fr.solmetra.messenger.R;

public class LoginTest extends HomeTestSupport
{
    @Test
    public void goodCredentialsStoreTheSessionAndOpenTheMainMenu()
    {
        ListeActionActivity menu = login("jdupont", "secret");
        // The token must be non-empty and also known to the fake server, which shows it came from
        // this login and not from a default.
        String token = prefs("parametres").getString("Token", "");
        assertFalse(token.isEmpty());
        assertTrue(server.tokens.containsKey(token));
        // Company id, application colour and surname each land in their own preference file.
        assertEquals(1, prefs("Societe").getInt("IdSociete", 0));
        assertEquals("#1565C0", prefs("Configuration").getString("CouleurApplication", ""));
        assertEquals("Dupont", prefs("utilisateur").getString("Nom", ""));
        assertFalse(menu.isFinishing());
    }

    @Test
    public void anEmptyFieldAWrongPasswordAndNoServerShowTheirMessages()
    {
        // Only the login field gets filled, so the first click stops at field validation and
        // nothing is sent to the server.
        AccueilActivity home = start(AccueilActivity.class, new Intent());
        EditText login = home.findViewById(R.id.email), password = home.findViewById(R.id.password);
        login.setText("jdupont");
        home.findViewById(R.id.email_sign_in_button).performClick();
        assertEquals(text(R.string.error_field_required), String.valueOf(password.getError()));

        password.setText("faux");
        home.findViewById(R.id.email_sign_in_button).performClick();
        // The server is what rejects the password, so the message arrives asynchronously and has
        // to be awaited. No token is issued.
        waitFor(() -> dialogMessage().equals("Identifiant ou mot de passe incorrect"));
        assertTrue(server.tokens.isEmpty());
        ShadowDialog.getLatestDialog().dismiss();

        // Tapping again while the message shows opens no second one.
        prefs("parametres").edit().putString("server_url", "").commit();
        // The empty server address makes the next attempt fail before any request is sent.
        // Counting the dialogs first lets the last check prove that two quick taps add exactly
        // one.
        int shown = ShadowDialog.getShownDialogs().size();
        home.findViewById(R.id.email_sign_in_button).performClick();
        home.findViewById(R.id.email_sign_in_button).performClick();
        assertEquals(text(R.string.message_server_url_missing), dialogMessage());
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aStoredTokenSkipsTheLogin()
    {
        // The token is created directly on the fake server for the user row with that login, so
        // the screen finds a valid session without anything being typed.
        prefs("parametres").edit().putString("Token", server.newToken(server.find("user", "Login", "jdupont"))).commit();
        AccueilActivity home = start(AccueilActivity.class, new Intent());
        started(home, ListeActionActivity.class);
        // The login screen finishes itself after handing over to the menu, so it is not left on
        // the back stack.
        assertTrue(home.isFinishing());
    }
}
