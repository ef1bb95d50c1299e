/*
 * Opens the detail of the first sent notification from the sent list, checks its recipients per
 * channel, then selects all of them and resends. The detail's adapters fill asynchronously, so the
 * checks wait on the email adapter. The alert dialog after the resend marks the end of the upload,
 * and only then are the envoi rows counted.
 */
package fr.solmetra.messenger.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import fr.solmetra.messenger.Activity.ElementView.NotificationEnvoyerDetailRenvoiView;
import fr.solmetra.messenger.Activity.NotificationSendedActivity;
import fr.solmetra.messenger.R;

/** J13: the recipients of one sent notification per channel, all of them resent. */
public class SentDetailTest extends NotificationTestSupport
{
    @Test
    public void detailShowsChannelsAndResendsTheSelection()
    {
        NotificationSendedActivity sent = fromMenu(2, NotificationSendedActivity.class);
        waitFor(() -> sent.adapter != null);
        ListView list = sent.findViewById(R.id.listview);
        list.performItemClick(row(list, 0), 0, 0);
        NotificationEnvoyerDetailRenvoiView detail = open(sent, NotificationEnvoyerDetailRenvoiView.class);
        waitFor(() -> detail.emailAdapter != null);
        assertEquals(2, detail.emailAdapter.getCount());
        // The push label ends with a " - 1/2" count.
        assertTrue(detail.labelPushLu.getText().toString().endsWith(" - 1/2"));
        assertEquals(1, detail.smsAdapter.getCount());

        shadowOf(detail).clickMenuItem(R.id.action_open_dial_check);
        // The check dialog's all button selects every recipient on every channel before the resend
        // item is chosen.
        detail.dialog.findViewById(R.id.button_all).performClick();
        shadowOf(detail).clickMenuItem(R.id.action_resend_notification);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // 5 deliveries at first, each resent once.
        assertEquals(10, rows("envoi", "IdNotification", "1").size());
    }
}
