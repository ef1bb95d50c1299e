/*
 * Drives the screen of one received notification against the test server: a safety check answered
 * with or without a position, the map link of a stored answer, and an attachment downloaded and
 * saved, including the failure paths of both. Every test goes through open. It logs in, sets the
 * position-sending preference and lets the received list hand over to the detail view, so the
 * preference is in place before the list starts. Answers are checked on recipient row 4 of the
 * server's destinataire table.
 */
package fr.solmetra.messenger.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import fr.solmetra.messenger.Activity.ElementView.NotificationRecuView;
import fr.solmetra.messenger.Activity.NotificationReceivedActivity;
import fr.solmetra.messenger.R;

/** J17: one received notification read on its screen: its image shown and saved, the safety check answered with the position, its link. */
public class ReadNotificationTest extends NotificationTestSupport
{
    /**
     * Writes the preference before starting the list, because the detail view only opens from
     * there. The idNotification extra makes the list go straight to that notification's view,
     * which the helper returns.
     */
    private NotificationRecuView open(String id, boolean sendPosition)
    {
        login("jdupont", "secret");
        prefs("config_perso").edit().putBoolean("send_gps_position", sendPosition).commit();
        NotificationReceivedActivity list = start(NotificationReceivedActivity.class, new Intent().putExtra("idNotification", id));
        return open(list, NotificationRecuView.class);
    }

    @Test
    public void safetyCheckIsAnsweredWithThePosition()
    {
        NotificationRecuView view = open("2", true);
        assertEquals("Incendie bâtiment B : êtes-vous en sécurité ?", view.messageText.getText().toString());
        Location here = new Location("gps");
        here.setLatitude(45.5);
        here.setLongitude(4.25);
        // The position is set on the app object directly rather than coming from a location
        // provider, so the answer must carry exactly these coordinates, joined as "45.5,4.25".
        view.app.location = here;
        view.yesButtonLayout.performClick();
        // The view finishes once the answer is sent, so waiting on isFinishing orders the server
        // checks after the upload.
        waitFor(view::isFinishing);
        assertEquals("Oui", server.find("destinataire", "Id", "4").get("Reponse"));
        assertEquals("45.5,4.25", server.find("destinataire", "Id", "4").get("Position"));

        // Opening again reads the stored answer. The position button then builds a map link from
        // latitude 45.5 and longitude 4.25, used both as the marker and as the map centre at zoom
        // 17.
        NotificationRecuView answered = open("2", true);
        answered.positionButtonLayout.performClick();
        Intent link = shadowOf(answered).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.openstreetmap.org/?mlat=45.5&mlon=4.25#map=17/45.5/4.25", link.getDataString());
    }

    @Test
    public void imageIsShownAndSaved()
    {
        NotificationRecuView view = open("4", false);
        view.photoButtonLayout.performClick();
        // The download finishes later; photoBitmap stays null until then.
        waitFor(() -> view.photoBitmap != null);
        assertEquals(view.photoBitmap, ((BitmapDrawable) view.attachmentView.getDrawable()).getBitmap());

        view.attachmentView.performLongClick();
        view.dialog.findViewById(R.id.button_save_image_layout).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "IremosMessenger/Notifications/plan-salle-a.jpg");
        // sent goes back to false when the save ends, so the toast and file checks wait for it.
        waitFor(() -> !view.sent);
        assertEquals(context.getString(R.string.message_file_saved) + saved.getPath(), ShadowToast.getTextOfLatestToast());
        assertTrue(saved.length() > 0);
    }

    @Test
    public void aFailedDownloadCanBeRetriedAndAFailedSaveIsNotReportedAsSaved() throws Exception
    {
        NotificationRecuView view = open("4", false);
        // the photo is gone from the server, then back
        Map<String, Object> notification = server.find("notification", "Id", "4");
        // A name the server does not hold makes the download fail, and the photo button showing
        // again is how the view offers a retry.
        notification.put("PieceJointe", "ailleurs.jpg");
        view.photoButtonLayout.performClick();
        waitFor(() -> view.photoButtonLayout.getVisibility() == View.VISIBLE);
        notification.put("PieceJointe", "plan-salle-a.jpg");
        view.photoButtonLayout.performClick();
        waitFor(() -> view.photoBitmap != null);

        // a file holds the name of the folder the photo goes to
        assertTrue(new File(Environment.getExternalStorageDirectory(), "IremosMessenger").createNewFile());
        // With a plain file where the folder must be created, the save cannot make its directory
        // and must report failure instead of the saved message.
        view.attachmentView.performLongClick();
        view.dialog.findViewById(R.id.button_save_image_layout).performClick();
        waitFor(() -> !view.sent);
        assertEquals(context.getString(R.string.message_file_not_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutPositionSendingTheGpsDialogShows()
    {
        NotificationRecuView view = open("2", false);
        view.noButtonLayout.performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The empty Reponse shows that no answer was sent while the dialog asks for position
        // sending.
        assertEquals("", server.find("destinataire", "Id", "4").get("Reponse"));
    }
}
