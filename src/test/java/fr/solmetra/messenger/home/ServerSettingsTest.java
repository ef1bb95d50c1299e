/*
 * Checks the server settings screen reached from the login screen's menu button. A new address is
 * stored only after the server at it answers. The password switches change the login screen once
 * the settings result is handed back. A remembered password is then followed into the next login
 * screen.
 */
package fr.solmetra.messenger.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Switch;

import org.junit.Test;

import app.core.SecureTransformationMethod;
import fr.solmetra.messenger.Activity.AccueilActivity;
import fr.solmetra.messenger.Activity.ListeActionActivity;
import fr.solmetra.messenger.Activity.Menus.AccueilMenu;
import fr.solmetra.messenger.R;

public class ServerSettingsTest extends HomeTestSupport
{
    @Test
    public void theAddressIsSavedOnlyWhenTheServerAnswersAndThePasswordOptionsApply()
    {
        // This is the address the fixtures start with, and it must still be stored after the
        // unreachable address is rejected.
        String address = "127.0.0.1:" + server.port();
        AccueilActivity home = start(AccueilActivity.class, new Intent());
        home.findViewById(R.id.bouton_menu).performClick();
        // open picks up the settings screen that the menu button started.
        AccueilMenu settings = open(home, AccueilMenu.class);
        EditText url = settings.findViewById(R.id.server_url);
        // Port 1 on the loopback address gives no server, so saving must end on the error message.
        url.setText("127.0.0.1:1");
        settings.findViewById(R.id.button_setting_login_save).performClick();
        waitFor(() -> dialogMessage().equals("l'adresse du serveur n'est pas bonne"));
        assertEquals(address, prefs("parametres").getString("server_url", ""));

        // This is the same server reached by host name. Because the string differs from the stored
        // one, the saved value shows that the new address was written.
        url.setText("localhost:" + server.port());
        ((Switch) settings.findViewById(R.id.mdp_secure)).setChecked(true);
        ((Switch) settings.findViewById(R.id.mdp_saved)).setChecked(true);
        settings.findViewById(R.id.button_setting_login_save).performClick();
        // On success the settings screen finishes itself, so waiting on isFinishing also waits for
        // the check request.
        waitFor(settings::isFinishing);
        assertEquals("localhost:" + server.port(), prefs("parametres").getString("server_url", ""));
        // The password options reach the login screen only through its result handling, so handing
        // back must come before the assertion.
        handBack(home, settings);
        assertTrue(home.passwordField.getTransformationMethod() instanceof SecureTransformationMethod);

        // A remembered password is filled in on the next login screen.
        home.emailField.setText("jdupont");
        // The remember switch was turned on above, so a successful login stores this password.
        home.passwordField.setText("secret");
        home.signInButton.performClick();
        started(home, ListeActionActivity.class);
        // A new login screen, started afterwards, refills its password field from what was stored.
        assertEquals("secret", start(AccueilActivity.class, new Intent()).passwordField.getText().toString());
    }
}
