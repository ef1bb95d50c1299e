/*
 * Fires the actions or the delete intent of a posted notification, as the notification shade
 * would, and checks the outcome. Each push here is posted as notification 2, the first id after
 * the reset in the support class. NotificationBroacast keeps posted notifications in
 * pendingNotifications, and a handled or dismissed one must be cancelled and dropped from that
 * list.
 */
package fr.solmetra.messenger.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import org.junit.Test;

import java.util.Map;

import fr.solmetra.messenger.Services.NotificationBroacast;

/** J35: the actions of the posted notifications, handled by NotificationBroacast. */
public class NotificationActionTest extends PushTestSupport
{
    @Test
    public void yesFromTheSafetyCheckNotificationIsSentWithThePosition() throws Exception
    {
        loggedIn("1");
        // The answer must carry this position, joined as "45.76,4.83".
        locatedAt(45.76, 4.83);
        push("Action", "safetyCheck", "Message", "Incendie bâtiment B", "IdSociete", "1", "idNotification", "2", "idNotification2", "2");
        Notification notification = posted(2);
        assertEquals("Oui", notification.actions[0].title.toString());
        assertEquals("Non", notification.actions[1].title.toString());
        notification.actions[0].actionIntent.send();
        Map<String, Object> answer = server.find("destinataire", "Id", "4");
        waitFor(() -> "Oui".equals(answer.get("Reponse")));
        assertEquals("45.76,4.83", answer.get("Position"));
        // Answering cancels the notification, so the manager no longer holds id 2.
        assertNull(posted(2));
        assertTrue(NotificationBroacast.pendingNotifications.isEmpty());
    }

    @Test
    public void theLinkOfASharedPositionOpensInTheBrowser() throws Exception
    {
        push("Action", "partagePosition", "NomPrenom", "Jean Dupont", "URL", "https://maps.example/?q=45.76,4.83");
        Notification notification = posted(2);
        assertEquals(1, notification.actions.length);
        notification.actions[0].actionIntent.send();
        waitFor(() -> posted(2) == null);
        // The browser is started from the application context, so the started intent is read from
        // the Application shadow rather than from an activity.
        Intent browser = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://maps.example/?q=45.76,4.83", browser.getDataString());
    }

    @Test
    public void aDismissedNotificationIsForgotten() throws Exception
    {
        push("Action", "getPosition");
        // A getPosition push carries no actions; a null actions array counts as zero.
        assertEquals(0, posted(2).actions == null ? 0 : posted(2).actions.length);
        posted(2).deleteIntent.send();
        waitFor(() -> NotificationBroacast.pendingNotifications.isEmpty());
    }
}
