/*
 * Helpers drive the home and account screens the way a user does. A test opens a screen with
 * openFor, which checks the intent the caller started for a result and then starts that screen.
 * When the screen has finished, the test calls handBack with the same caller so the result reaches
 * it. The two methods share the opened field, so each handBack must follow the openFor of the
 * screen it returns. Menu taps go straight to onOptionsItemSelected with RoboMenuItem ids, and
 * dialogMessage reads the last dialog shown.
 */
package fr.solmetra.messenger.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import fr.solmetra.messenger.Activity.ListeActionActivity;
import fr.solmetra.messenger.AppTestBase;
import fr.solmetra.messenger.R;

/** The ways into the home and account screens as a user takes them. */
public abstract class HomeTestSupport extends AppTestBase
{
    /** Takes the screen the caller started for a result, checks its request code, and starts it. */
    protected <T extends Activity> T openFor(Activity caller, Class<T> screen, int requestCode)
    {
        // getNextStartedActivityForResult takes the caller's oldest pending request, so calls must
        // follow the order in which the caller started screens. When none is pending it yields
        // null and the next line throws.
        ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        // The request intent is kept so that handBack can give receiveResult the same intent. The
        // started screen gets a copy, so any change it makes to its intent leaves the stored one
        // as it was.
        opened = next.intent;
        return start(screen, new Intent(opened));
    }

    /** Hands the finished screen's result back to the caller that opened it. */
    protected void handBack(Activity caller, Activity screen)
    {
        // Passes on whatever result code and data the screen set before it finished. The opened
        // intent identifies the request this result answers.
        shadowOf(caller).receiveResult(opened, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Opens the main menu's settings dialog and taps one of its buttons. */
    protected void settings(ListeActionActivity menu, int button)
    {
        menu.onOptionsItemSelected(new RoboMenuItem(R.id.liste_action_settings));
        // settingsDialog is only there once the options item has been handled, so these two steps
        // must stay in this order. The button parameter is a view id inside that dialog.
        menu.settingsDialog.findViewById(button).performClick();
    }

    /**
     * Fires the save item of a screen's options menu directly, without inflating the menu.
     */
    protected static void save(Activity screen)
    {
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_menu_save));
    }

    /** The row the list shows at a position, as the list lays it out. */
    protected static View row(ListView list, int position)
    {
        // Passing null for the recycled view asks the adapter for a new row rather than one
        // attached to the list. Clicking that row runs the adapter's listeners without any
        // scrolling or layout.
        return list.getAdapter().getView(position, null, list);
    }

    /** The message of the dialog shown last, or "" when none is showing. */
    protected static String dialogMessage()
    {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A latest dialog that has been dismissed counts as none, so a wait for a new message is
        // not met by the old one. The cast expects the dialog's layout to hold a TextView with the
        // id message.
        return dialog == null || !dialog.isShowing() ? "" : ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    /**
     * Resolves a string resource so that assertions compare against the same text the screens
     * display.
     */
    protected String text(int id)
    {
        return context.getString(id);
    }
}
