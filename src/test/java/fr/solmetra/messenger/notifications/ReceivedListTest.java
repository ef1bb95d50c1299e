/*
 * Exercises the received-notifications list against the test server: unread rows in bold, the
 * search filter, reading a notification with its attachment link, answering a safety check,
 * deleting by swipe and by period, and direct opening from a push extra. The list test is one long
 * sequence in which each step relies on the server state the previous one left. The row is read,
 * then answered, and only then does its first swipe button delete, so the steps cannot be
 * reordered.
 */
package fr.solmetra.messenger.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;

import app.model.Notification2;
import fr.solmetra.messenger.Activity.ElementView.NotificationRecuView;
import fr.solmetra.messenger.Activity.NotificationReceivedActivity;
import fr.solmetra.messenger.R;

/** J16: the received list: unread in bold, searched, read, answered, deleted, opened from a push. */
public class ReceivedListTest extends NotificationTestSupport
{
    @Test
    public void receivedListIsReadAnsweredAndDeleted() throws Exception
    {
        NotificationReceivedActivity screen = fromMenu(1, NotificationReceivedActivity.class);
        // The adapter is created after the asynchronous load, so row checks wait for it.
        waitFor(() -> screen.notificationAdapter != null);
        ListView list = screen.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is unread and row 1 is already read in the seed data; only the unread one is bold.
        assertTrue(bold(row(list, 0).findViewById(R.id.notification_titre)));
        assertFalse(bold(row(list, 1).findViewById(R.id.notification_titre)));

        shadowOf(screen).clickMenuItem(R.id.action_search);
        EditText search = screen.findViewById(R.id.rechercher_edit_text);
        search.setText("réunion");
        assertEquals(1, list.getAdapter().getCount());
        // "Voir la photo" opens the server's photo of the notification in the browser.
        list.performItemClick(row(list, 0), 0, 0);
        screen.dialog.findViewById(R.id.button_piece_jointe).performClick();
        // The started VIEW intent holds the photo URL, and opening it for real checks that the
        // test server serves a JPEG there.
        HttpURLConnection photo = (HttpURLConnection) new URL(shadowOf(screen).getNextStartedActivity().getDataString()).openConnection();
        assertEquals(200, photo.getResponseCode());
        assertEquals("image/jpeg", photo.getContentType());
        waitFor(() -> !screen.readDialogOpen);
        // A longer text that does not extend the previous one searches the whole list.
        search.setText("incendie");
        assertEquals(1, list.getAdapter().getCount());
        search.setText("");

        list.performItemClick(row(list, 0), 0, 0);
        assertTrue(screen.dialog.isShowing());
        // Opening the row marks recipient row 4 as read on the server, which happens in the
        // background.
        waitFor(() -> "1".equals(server.find("destinataire", "Id", "4").get("Lu")));
        screen.dialog.findViewById(R.id.button_close).performClick();

        // The red left-hand button of an unanswered safety check answers no.
        swipeButton(list, 0, 0);
        waitFor(() -> "Non".equals(server.find("destinataire", "Id", "4").get("Reponse")));

        // Once the check is answered, the row's view type becomes 2 and its first swipe button now
        // deletes, after a confirmation.
        waitFor(() -> list.getAdapter().getItemViewType(0) == 2);
        swipeButton(list, 0, 0);
        screen.dialog.findViewById(R.id.button_oui).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("1", server.find("destinataire", "Id", "4").get("Supprime"));

        shadowOf(screen).clickMenuItem(R.id.action_notification_received_delete);
        // The six-month period removes the remaining row, recipient row 8.
        screen.periodDialog.findViewById(R.id.button_6mois).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals("1", server.find("destinataire", "Id", "8").get("Supprime"));
    }

    /**
     * Counts a title as bold whether the adapter sets the paint's fake-bold flag or swaps in the
     * default bold typeface.
     */
    private static boolean bold(TextView title)
    {
        return title.getPaint().isFakeBoldText() || title.getTypeface() == android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.BOLD);
    }

    @Test
    public void pushExtraOpensItsNotification()
    {
        login("jdupont", "secret");
        NotificationReceivedActivity screen = start(NotificationReceivedActivity.class, new Intent().putExtra("idNotification", "4"));
        // The push extra makes the list start the detail view at once, with the notification
        // passed as a parcelable.
        Notification2 shown = started(screen, NotificationRecuView.class).getParcelableExtra("Notification");
        assertEquals("Réunion sécurité lundi à 9h en salle A.", shown.message);
    }
}
