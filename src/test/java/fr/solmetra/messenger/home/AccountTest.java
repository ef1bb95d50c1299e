/*
 * Drives the account screen opened from the settings of the main menu. It waits for the user's
 * data to load and picks a civility through CiviliteSearch. It checks that an empty required field
 * and a mismatched password confirmation each block the save. It then saves and confirms that the
 * server's user row changed.
 */
package fr.solmetra.messenger.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

import fr.solmetra.messenger.Activity.Functions.CiviliteSearch;
import fr.solmetra.messenger.Activity.ListeActionActivity;
import fr.solmetra.messenger.Activity.Menus.MonCompteMenu;
import fr.solmetra.messenger.R;

public class AccountTest extends HomeTestSupport
{
    @Test
    public void theAccountIsLoadedEditedAndSaved()
    {
        ListeActionActivity menu = login("jdupont", "secret");
        settings(menu, R.id.liste_action_mon_compte);
        MonCompteMenu account = openFor(menu, MonCompteMenu.class, 3);
        // The last name showing its value is the sign that the account data has loaded.
        waitFor(() -> account.nomInput.getText().toString().equals("Dupont"));
        assertEquals("jdupont", account.identifiantText.getText().toString());
        // The loaded civility is shown as its label.
        assertEquals(text(R.string.label_civilite_monsieur), account.resultatText.getText().toString());

        account.civiliteLayout.performClick();
        CiviliteSearch civilities = openFor(account, CiviliteSearch.class, 1);
        // Picked, unpicked and picked again, it stays picked.
        for (int i = 0; i < 3; i++)
            row(civilities.listView, 1).performClick();
        save(civilities);
        handBack(account, civilities);
        assertEquals(text(R.string.label_civilite_madame), account.resultatText.getText().toString());

        // A required field left empty, then a confirmation that differs: nothing is sent.
        Map<String, Object> user = server.find("user", "Login", "jdupont");
        account.prenomInput.setText("");
        save(account);
        assertEquals(text(R.string.message_erreur_obligatoire), String.valueOf(account.prenomInput.getError()));
        account.prenomInput.setText("Jeanne");
        account.passwordInput.setText("nouveau");
        save(account);
        assertEquals(text(R.string.message_erreur_same_password), String.valueOf(account.passwordVerifInput.getError()));
        // The first name is unchanged: neither refused save reached the server.
        assertEquals("Jean", user.get("Prenom"));

        account.passwordVerifInput.setText("nouveau");
        account.telephoneMobileInput.setText("0699999999");
        save(account);
        // Success is awaited through the dialog's message.
        waitFor(() -> dialogMessage().equals(text(R.string.message_success_save)));
        assertEquals("Jeanne", user.get("Prenom"));
        assertEquals("nouveau", user.get("Password"));
        // The civility picked at row 1 is stored as "2", and the mobile number goes to telephone2.
        assertEquals("2", user.get("civilite"));
        assertEquals("0699999999", user.get("telephone2"));
    }
}
