/*
 * Covers two options reached by long-pressing a chat message. The detail screen lists who read the
 * message, with the read time, and who has not. The full-image screen fetches the image and keeps
 * it in the "Images" preferences under a hash key. It then saves the image to storage, and a toast
 * reports the path.
 */
package fr.solmetra.messenger.discussions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import fr.solmetra.messenger.Activity.ElementView.DiscussionDetailMessageView;
import fr.solmetra.messenger.Activity.ElementView.DiscussionView;
import fr.solmetra.messenger.Activity.ElementView.MessageDownloadImageView;
import fr.solmetra.messenger.R;

/** A long press on a message: who read it (J21), its image in full (J22). */
public class MessageOptionsTest extends DiscussionTestSupport
{
    @Test
    public void theDetailOfAMessageListsWhoReadItAndWhenAndWhoHasNot()
    {
        DiscussionView chat = openChat(openGroups("jdupont", "secret"), "Chantier Part-Dieu");
        option(chat, 0, R.id.button_detail_layout);
        DiscussionDetailMessageView detail = open(chat, DiscussionDetailMessageView.class);
        // unreadAdapter being set is taken as the sign the detail answer arrived; both lists are
        // read after it.
        waitFor(() -> detail.unreadAdapter != null);
        assertEquals("10/12/2026 08:00", detail.sendTimeText.getText().toString());
        ListView read = detail.findViewById(R.id.listview_message_lu), unread = detail.findViewById(R.id.listview_message_non_lu);
        assertEquals(1, read.getAdapter().getCount());
        assertEquals("Martin Marie", text(row(read, 0), R.id.item_message_destinataire));
        // The read time is shown in parentheses.
        assertEquals("(10/12/2026 08:10)", text(row(read, 0), R.id.item_message_heure_lu));
        assertEquals(1, unread.getAdapter().getCount());
        assertEquals("Bernard Paul", text(row(unread, 0), R.id.item_message_destinataire));
    }

    @Test
    public void theFullImageIsFetchedKeptAndSavedToStorage()
    {
        DiscussionView chat = openChat(openGroups("jdupont", "secret"), "Chantier Part-Dieu");
        // Row 2 is the message that carries an image.
        option(chat, 2, R.id.button_image_layout);
        MessageDownloadImageView image = open(chat, MessageDownloadImageView.class);
        waitFor(() -> image.bitmap != null);
        // The cached value must equal the Image field of the server's message 3.
        assertEquals(server.find("message", "Id", "3").get("Image"), prefs("Images").getString("c5ffc95c23fa7499fdb9c8da47e6914e", null));

        shadowOf(image).clickMenuItem(R.id.action_menu_image_save);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast text is the message_file_saved string followed by the path, so the prefix is
        // stripped by its length.
        String saved = ShadowToast.getTextOfLatestToast().substring(image.getString(R.string.message_file_saved).length());
        // The file must sit in the app's Discussions folder and be non-empty.
        assertTrue(saved, saved.contains("IremosMessenger/Discussions/") && new File(saved).length() > 0);
        // The isSaving flag is cleared once the save has finished.
        assertEquals(false, image.isSaving);
    }
}
