/*
 * Composes a notification from main-menu entry 0. Each picker is opened from its row on the form,
 * its rows are clicked, it is saved and its result is handed back. The phone contact comes from
 * the fake contacts provider, and the photo arrives as a bitmap result. The send is checked on the
 * fake server's tables, where recipients and sends are counted by notification id. The second test
 * attaches a photo through the photos-app button instead.
 */
package fr.solmetra.messenger.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import fr.solmetra.messenger.Activity.Functions.ContactSearch;
import fr.solmetra.messenger.Activity.Functions.GroupSearch;
import fr.solmetra.messenger.Activity.Functions.PhraseSearch;
import fr.solmetra.messenger.Activity.Functions.TypeSearch;
import fr.solmetra.messenger.Activity.Functions.UserSearch;
import fr.solmetra.messenger.Activity.NouvelleNotificationActivity;
import fr.solmetra.messenger.R;

/** J10: compose a notification and send it. */
public class ComposeTest extends NotificationTestSupport
{
    @Test
    public void composedNotificationIsRecordedForEachRecipient()
    {
        // Contacts and storage permissions are granted so neither the contact search nor the photo
        // steps stop at a permission request.
        shadowOf((android.app.Application) context).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The fake provider must be registered before the form opens, since the contact search
        // reads it.
        PhoneContacts.install();
        NouvelleNotificationActivity screen = fromMenu(0, NouvelleNotificationActivity.class);
        // Users and types load asynchronously, so the pickers wait until both lists hold three
        // entries.
        waitFor(() -> screen.users.size() == 3 && screen.types.size() == 3);

        // Sending while the message is empty is refused and flags the message field.
        screen.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_new_notification_send_notification));
        assertNotNull(screen.messageField.getError());

        // pick takes row positions: here the third user, then the first group.
        pick(screen, screen.usersLayout, UserSearch.class, 2);
        pick(screen, screen.groupsLayout, GroupSearch.class, 0);
        // Type rows 0 and 1 are both picked.
        pick(screen, screen.typeLayout, TypeSearch.class, 0, 1);
        // The phrase picked, unpicked and picked again stays picked.
        pick(screen, screen.phrasesLayout, PhraseSearch.class, 1, 1, 1);
        // The contact search is driven by hand so its list can be filtered before saving.
        screen.contactsLayout.performClick();
        Intent contacts = started(screen, ContactSearch.class);
        ContactSearch contactSearch = start(ContactSearch.class, contacts);
        waitFor(() -> contactSearch.contacts.size() == 1);
        row(contactSearch.listView, 0).performClick();
        // A search that hides the contact, cleared: the one contact shown is the one picked.
        contactSearch.searchField.setText("x");
        // Filtering happens asynchronously, so the test waits on the number of visible rows and
        // does not check right after setText.
        waitFor(() -> contactSearch.listView.getChildCount() == 0);
        contactSearch.searchField.setText("");
        waitFor(() -> contactSearch.listView.getChildCount() == 1);
        // The selection state read after the filter round trip must still be the one set by the
        // click.
        assertEquals(2, contactSearch.selectState);
        shadowOf(contactSearch).clickMenuItem(R.id.action_menu_save);
        // The result is handed back with RESULT_OK, matched to the request by the started intent.
        shadowOf(screen).receiveResult(contacts, Activity.RESULT_OK, shadowOf(contactSearch).getResultIntent());
        screen.imageLayout.performClick();
        // The device button starts a picker for a result. The test answers it with a 40 by 30
        // bitmap under the data extra.
        screen.photoDialog.findViewById(R.id.device_button).performClick();
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, photo);

        assertEquals("Bernard Paul", screen.usersResultText.getText().toString());
        // The phrase picked in PhraseSearch is what filled the message field.
        assertEquals("Coupure électrique prévue cet après-midi.", screen.messageField.getText().toString());
        assertEquals("Léa Petit", screen.contactsResultText.getText().toString());
        screen.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_new_notification_send_notification));
        // The send ends on an alert dialog, so the test waits for it to show before reading the
        // server tables.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // The last notification row is the one just sent, and its Id keys the counts below.
        Map<String, Object> sent = server.table("notification").get(server.table("notification").size() - 1);
        assertEquals("Coupure électrique prévue cet après-midi.", sent.get("Message"));
        // The attached photo was stored with the notification as a non-empty Image value.
        assertTrue(!sent.get("Image").toString().isEmpty());
        // Paul, the group Direction (Jean and Marie), and the phone contact.
        assertEquals(4, rows("destinataire", "IdNotification", sent.get("Id")).size());
        // Send rows are counted apart from recipient rows, and there are seven of them for the
        // four recipients.
        assertEquals(7, rows("envoi", "IdNotification", sent.get("Id")).size());
    }

    @Test
    public void aPhotoFromThePhotosAppIsAttached()
    {
        // Only storage is granted, because this test picks no contacts.
        shadowOf((android.app.Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NouvelleNotificationActivity screen = fromMenu(0, NouvelleNotificationActivity.class);
        screen.imageLayout.performClick();
        screen.photoDialog.findViewById(R.id.photo_saved_button).performClick();
        // The photos-app button starts a picker for a result, answered here with the fixture from
        // photoFromPhotosApp.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, photoFromPhotosApp());
        // A non-null photoBitmap shows the result was decoded and attached.
        assertNotNull(screen.photoBitmap);
    }
}
