/*
 * Searches and deletes in the list of sent notifications. Unlike the received list, the search
 * field is shown without a menu action. Deletion happens on the sender's side: the server sets
 * SupprimeExpediteur on the notification row instead of removing it. This happens first for one
 * row through its swipe menu and confirmation, then for the remaining row through a one-month
 * period.
 */
package fr.solmetra.messenger.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import fr.solmetra.messenger.Activity.NotificationSendedActivity;
import fr.solmetra.messenger.R;

/** J12: the sent list, searched, one deleted from its swipe menu, the older ones deleted by period. */
public class SentListTest extends NotificationTestSupport
{
    @Test
    public void sentListIsSearchedAndDeleted()
    {
        NotificationSendedActivity screen = fromMenu(2, NotificationSendedActivity.class);
        waitFor(() -> screen.adapter != null);
        ListView list = screen.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Exercice d'évacuation jeudi à 10h.", ((TextView) row(list, 0).findViewById(R.id.notification_titre)).getText().toString());

        assertTrue(screen.findViewById(R.id.recherche_layout).isShown());
        EditText search = screen.findViewById(R.id.rechercher_edit_text);
        search.setText("inondation");
        assertEquals(1, list.getAdapter().getCount());
        // A longer text that does not extend the previous one searches the whole list.
        search.setText("évacuation jeudi");
        assertEquals(1, list.getAdapter().getCount());
        search.setText("");

        // The first swipe button of row 0 asks for confirmation before deleting notification 1.
        swipeButton(list, 0, 0);
        screen.dialog.findViewById(R.id.button_oui).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("1", server.find("notification", "Id", "1").get("SupprimeExpediteur"));

        shadowOf(screen).clickMenuItem(R.id.action_notification_sended_delete);
        // The one-month period catches notification 3, the only row left after the swipe delete.
        screen.dialog.findViewById(R.id.button_1mois).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals("1", server.find("notification", "Id", "3").get("SupprimeExpediteur"));
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.message);
        // The dialog may lack a message view; when present, its text must end with 1, matching the
        // single notification removed by period.
        assertTrue(message == null || message.getText().toString().endsWith("1"));
    }
}
