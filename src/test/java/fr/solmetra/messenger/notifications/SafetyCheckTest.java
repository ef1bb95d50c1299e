/*
 * Sends a safety check from its form and checks the recipients the server records. The form loads
 * users and groups asynchronously, so the picks wait until three users and two groups are there.
 * The first user and the second group are chosen, and the alert dialog shown after sending marks
 * the end of the upload. The newest row of the notification table is taken as the one just sent.
 */
package fr.solmetra.messenger.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

import fr.solmetra.messenger.Activity.Functions.GroupSearch;
import fr.solmetra.messenger.Activity.Functions.UserSearch;
import fr.solmetra.messenger.Activity.MiseEnSecuriteActivity;
import fr.solmetra.messenger.R;

/** J11: a safety check, its form loaded, sent to the chosen users and groups. */
public class SafetyCheckTest extends NotificationTestSupport
{
    @Test
    public void safetyCheckReachesChosenUsersAndGroupMembers()
    {
        MiseEnSecuriteActivity screen = fromMenu(5, MiseEnSecuriteActivity.class);
        // Once loading is done, the message field comes prefilled with the default safety-check
        // text.
        waitFor(() -> screen.users.size() == 3 && screen.groups.size() == 2);
        assertEquals("Un incident est en cours. Êtes-vous en sécurité ?", screen.messageField.getText().toString());

        pick(screen, screen.usersLayout, UserSearch.class, 0);
        pick(screen, screen.groupsLayout, GroupSearch.class, 1);
        shadowOf(screen).clickMenuItem(R.id.action_new_notification_send_notification);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());

        List<Map<String, Object>> all = server.table("notification");
        Map<String, Object> sent = all.get(all.size() - 1);
        assertEquals("SafetyCheck", sent.get("Type"));
        // Jean, and the Techniciens group: Marie and Paul; each gets a push.
        assertEquals(3, rows("destinataire", "IdNotification", sent.get("Id")).size());
        assertEquals(3, rows("envoi", "IdNotification", sent.get("Id")).size());
    }
}
