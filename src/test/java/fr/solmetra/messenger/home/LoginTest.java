package fr.solmetra.messenger.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import fr.solmetra.messenger.Activity.ListeActionActivity;
import fr.solmetra.messenger.AppTestBase;

public class LoginTest extends AppTestBase
{
    @Test
    public void goodCredentialsStoreTheSessionAndOpenTheMainMenu()
    {
        ListeActionActivity menu = login("jdupont", "secret");
        String token = prefs("parametres").getString("Token", "");
        assertFalse(token.isEmpty());
        assertTrue(server.tokens.containsKey(token));
        assertEquals(1, prefs("Societe").getInt("IdSociete", 0));
        assertEquals("#1565C0", prefs("Configuration").getString("CouleurApplication", ""));
        assertEquals("Dupont", prefs("utilisateur").getString("Nom", ""));
        assertFalse(menu.isFinishing());
    }
}
