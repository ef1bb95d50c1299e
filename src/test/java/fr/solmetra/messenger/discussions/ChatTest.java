/*
 * Exercises a group's chat screen against the server's message table. It covers day headers and
 * sides on the rows, refusal of an empty send, text and camera-photo sends, pull-to-refresh and
 * copying to the clipboard. It also covers a photo picked from a photos app, and the rename, mail
 * export and delete menu items. Each step checks both the screen and the rows the server stored,
 * read back through messagesOf.
 */
package fr.solmetra.messenger.discussions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import fr.solmetra.messenger.Activity.ElementView.DiscussionView;
import fr.solmetra.messenger.R;

public class ChatTest extends DiscussionTestSupport
{
    private List<Map<String, Object>> messagesOf(String group)
    {
        // All message rows whose IdDiscussion is the given group id, in table order; the tests
        // index into this list.
        return server.findAll("message", "IdDiscussion", group);
    }

    private void send(DiscussionView chat, String text)
    {
        // Returns only once the list has grown by exactly one. A send that never shows makes
        // waitFor fail.
        int before = chat.messageList.getAdapter().getCount();
        chat.messageInput.setText(text);
        chat.sendButton.performClick();
        waitFor(() -> chat.messageList.getAdapter().getCount() == before + 1);
    }

    @Test
    public void messagesShowDaysAndSidesAndTextPhotoRefreshAndCopyWork() throws Exception
    {
        DiscussionView chat = openChat(openGroups("jdupont", "secret"), "Chantier Part-Dieu");
        ListView list = chat.messageList;
        // The group starts with three messages.
        assertEquals(3, list.getAdapter().getCount());
        // The date header shows on rows 0 and 2 and is gone on row 1.
        assertEquals("10/12/2026", text(row(list, 0), R.id.groupe_discussion_date));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.groupe_discussion_date).getVisibility());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.groupe_discussion_date).getVisibility());
        // Only the END bit is compared, because the gravity can also carry vertical bits; row 0
        // lies on the end side.
        assertEquals(Gravity.END, Gravity.END & ((LinearLayout) row(list, 0).findViewById(R.id.groupe_discussion_root_layout)).getGravity());

        // A click with an empty input sends nothing and sets the message_phrase_error error on the
        // field.
        chat.sendButton.performClick();
        assertEquals(chat.getString(R.string.message_phrase_error), String.valueOf(chat.messageInput.getError()));
        send(chat, "J'arrive à 14 h.");
        send(chat, "Avec le plan.");
        // Three seeded rows plus the two sends make five, so index 4 is the last one sent.
        assertEquals("Avec le plan.", messagesOf("1").get(4).get("Message"));

        // a photo from the camera, written where the FileProvider's address points
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Registers an activity for ACTION_IMAGE_CAPTURE so the camera intent resolves to
        // something.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        chat.attachButton.performClick();
        inDialog(R.id.camera_button).performClick();
        // The camera intent carries its output URI from the app's FileProvider. The test writes
        // the picture itself to chat.app.photoPath, the file behind that URI, then returns
        // RESULT_OK with no data.
        Intent capture = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals("fr.solmetra.messenger.fileprovider", ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());
        try (FileOutputStream out = new FileOutputStream(chat.app.photoPath))
        {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, null);
        // Empty text with a photo attached is sent. Row 5 stores ImageMD5, whose 32 characters are
        // the length of an MD5 in hex.
        send(chat, "");
        assertEquals(32, String.valueOf(messagesOf("1").get(5).get("ImageMD5")).length());
        assertEquals(View.VISIBLE, chat.attachButton.getVisibility());

        // pull to refresh
        Map<String, Object> other = new LinkedHashMap<>(messagesOf("1").get(1));
        other.put("Id", "99");
        other.put("Message", "Bien noté.");
        server.table("message").add(other);
        // SwipeRefreshLayout keeps its listener in the private mListener field. Reflection fetches
        // it to call onRefresh as a pull gesture would, and this depends on that field name in the
        // library.
        Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
        refresh.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) refresh.get(chat.swipeRefresh)).onRefresh();
        waitFor(() -> chat.messages.stream().anyMatch(m -> m.text.equals("Bien noté.")));

        // Long-presses row 1 and taps copy. The clipboard must then hold that row's Message.
        option(chat, 1, R.id.button_copier_layout);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(messagesOf("1").get(1).get("Message"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aPhotoFromThePhotosAppIsAttached()
    {
        // Only the storage permission is granted; picking a saved photo does not need the camera.
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DiscussionView chat = openChat(openGroups("jdupont", "secret"), "Chantier Part-Dieu");
        chat.attachButton.performClick();
        inDialog(R.id.photo_saved_button).performClick();
        // Answers the picker the screen started with the photos-app result from AppTestBase. The
        // screen then decodes the bitmap and shows the preview button.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK, photoFromPhotosApp());
        assertNotNull(chat.selectedBitmap);
        assertEquals(View.VISIBLE, chat.imagePreviewButton.getVisibility());
    }

    @Test
    public void theAdminRenamesExportsByMailAndDeletesTheGroup()
    {
        DiscussionView chat = openChat(openGroups("jdupont", "secret"), "Chantier Part-Dieu");
        // In this group, all three group menu items are visible to this user.
        for (int item : new int[]{R.id.rename_group, R.id.delete_group, R.id.send_by_mail})
            assertTrue(shadowOf(chat).getOptionsMenu().findItem(item).isVisible());
        shadowOf(chat).clickMenuItem(R.id.rename_group);
        ((EditText) inDialog(R.id.rename_group_edit)).setText("Chantier Part-Dieu, lot 2");
        inDialog(R.id.rename_group_button).performClick();
        // The title change is awaited, then the server row's NomGroupe is checked.
        waitFor(() -> title(chat).equals("Chantier Part-Dieu, lot 2"));
        assertEquals("Chantier Part-Dieu, lot 2", server.find("discussion", "Id", "1").get("NomGroupe"));

        shadowOf(chat).clickMenuItem(R.id.send_by_mail);
        // The mail export adds exactly one row to envoiConversation.
        waitFor(() -> server.table("envoiConversation").size() == 1);

        shadowOf(chat).clickMenuItem(R.id.delete_group);
        // button_left confirms the deletion. The chat then finishes, and both the discussion row
        // and its messages are gone from the server.
        inDialog(R.id.button_left).performClick();
        waitFor(chat::isFinishing);
        assertNull(server.find("discussion", "Id", "1"));
        assertTrue(messagesOf("1").isEmpty());
    }
}
