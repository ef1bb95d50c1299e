/*
 * Shared steps for the notification tests. fromMenu logs in and opens a main-menu entry. pick
 * drives any picker screen by clicking rows, saving and returning the result. row and swipeButton
 * reach list rows without scrolling. PhoneContacts is a content provider registered under the
 * contacts authority, so the contact search reads one fixed contact and number. The fake server's
 * tables are queried through rows.
 */
package fr.solmetra.messenger.notifications;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

import fr.solmetra.messenger.Activity.ListeActionActivity;
import fr.solmetra.messenger.AppTestBase;
import fr.solmetra.messenger.R;

/** Ways through the notification screens shared by the job tests. */
public abstract class NotificationTestSupport extends AppTestBase
{
    /** Logs in as jdupont, clicks the main-menu entry at the position and starts the screen it opens. */
    protected <T extends Activity> T fromMenu(int entry, Class<T> screen)
    {
        ListeActionActivity menu = login("jdupont", "secret");
        // The row is built fresh from the adapter and clicked, which starts that entry's screen
        // without the list being laid out. Entry 0 is the new notification screen and 2 is the
        // sent list.
        menu.adapter.getView(entry, null, menu.listView).performClick();
        // open picks up the screen the menu has just started.
        return open(menu, screen);
    }

    /** The row view of a list at the position. */
    protected static View row(ListView list, int position)
    {
        // Passing null for the recycled view gives a row that is not attached to the list, with
        // the adapter's listeners already bound.
        return list.getAdapter().getView(position, null, list);
    }

    /** Clicks the button at index of the swipe menu of the row at the position. */
    protected static void swipeButton(ListView list, int position, int index)
    {
        ((ViewGroup) ((ViewGroup) row(list, position)).getChildAt(1)).getChildAt(index).performClick();
    }

    /** Opens a picker from its row on the screen, chooses the rows, saves, and hands the result back. */
    protected <T extends Activity> void pick(Activity screen, View opener, Class<T> picker, int... rows)
    {
        // Clicking the opener must start the picker, and started then returns that intent.
        opener.performClick();
        Intent intent = started(screen, picker);
        // The picker is started with that same intent, so it receives the extras the screen
        // passed.
        T shown = start(picker, intent);
        ListView list = shown.findViewById(R.id.listview);
        // Rows are clicked in the order given, and a repeated position clicks the same row again.
        // So 1, 1, 1 picks row 1, unpicks it, then picks it again.
        for (int position : rows)
            row(list, position).performClick();
        // Saving through the menu sets the picker's result before the next line reads it.
        shadowOf(shown).clickMenuItem(R.id.action_menu_save);
        // The screen receives exactly the code and data the picker set, matched to its request by
        // the intent.
        shadowOf(screen).receiveResult(intent, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
    }

    /**
     * Every row of the fake server's table whose field equals value. The value can be an id read
     * back from another row.
     */
    protected List<Map<String, Object>> rows(String table, String field, Object value)
    {
        return server.findAll(table, field, value);
    }

    /** Phone contacts: one contact, "Léa Petit", with one number. */
    public static class PhoneContacts extends ContentProvider
    {
        public static void install()
        {
            // The provider is bound to the com.android.contacts authority, so it must be installed
            // before any screen that reads contacts starts.
            Robolectric.setupContentProvider(PhoneContacts.class, "com.android.contacts");
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order)
        {
            // The cursor uses the caller's own projection, so each row added below gives its
            // values in the column order the caller asked for.
            MatrixCursor cursor = new MatrixCursor(columns);
            // A path starting with /contacts returns the one contact as id and name. A path
            // containing phones returns the one number. Any other query gets an empty cursor.
            if (uri.getPath().startsWith("/contacts"))
                cursor.addRow(new Object[] {"31", "Léa Petit"});
            else if (uri.getPath().contains("phones"))
                cursor.addRow(new Object[] {"0677889900"});
            return cursor;
        }

        /**
         * Returning true marks the provider ready. The writing methods change nothing and report
         * that no rows were touched.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
