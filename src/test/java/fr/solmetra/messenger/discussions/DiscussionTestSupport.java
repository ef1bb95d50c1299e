/*
 * Navigation helpers for the discussion tests. openGroups logs in and taps the discussions entry
 * of the main menu, and openChat taps a named group. Both wait until the next screen's adapter
 * exists. Rows come straight from the adapter's getView, so clicks on them run the listeners
 * getView attached even when the ListView has not laid out children. pick and result carry a
 * started picker screen through to the result its caller receives.
 */
package fr.solmetra.messenger.discussions;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import app.model.LabelCounter;
import app.model.Marker;
import fr.solmetra.messenger.Activity.ElementView.DiscussionView;
import fr.solmetra.messenger.Activity.GroupesDeDiscussionsActivity;
import fr.solmetra.messenger.Activity.ListeActionActivity;
import fr.solmetra.messenger.AppTestBase;
import fr.solmetra.messenger.R;

/** The way into the discussion screens as a user takes it: log in, the main-menu entry, a group. */
public abstract class DiscussionTestSupport extends AppTestBase
{
    /** Logs in and opens the discussion groups from the main menu; waits for the list. */
    protected GroupesDeDiscussionsActivity openGroups(String login, String password)
    {
        ListeActionActivity menu = login(login, password);
        ListView entries = menu.findViewById(R.id.liste_action_listview);
        // Menu position 3 is the discussions entry.
        row(entries, 3).performClick();
        GroupesDeDiscussionsActivity groups = open(menu, GroupesDeDiscussionsActivity.class);
        // groupAdapter is only assigned once the groups have arrived from the server.
        waitFor(() -> groups.groupAdapter != null);
        return groups;
    }

    /** Taps the group's row and opens the chat it starts; waits for the messages. */
    protected DiscussionView openChat(GroupesDeDiscussionsActivity groups, String name)
    {
        ListView list = groups.findViewById(R.id.listview);
        // Rows are matched by filteredItems at the same index, so the adapter count must equal
        // that list's size. Every row with the name is clicked. If none matches, open fails when
        // waitFor times out.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (groups.groupAdapter.filteredItems.get(i).name.equals(name))
                row(list, i).performClick();
        DiscussionView chat = open(groups, DiscussionView.class);
        waitFor(() -> chat.adapter != null);
        return chat;
    }

    protected static String text(View row, int id)
    {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    protected static View row(ListView list, int position)
    {
        // A null convertView makes the adapter build a fresh row on each call, so two calls for
        // one position return two distinct views.
        return list.getAdapter().getView(position, null, list);
    }

    /** Ticks the named users or groups in the picker the screen started, and saves. */
    protected void pick(Activity screen, Class<? extends Activity> picker, String... names)
    {
        // The picker is started from a copy, so the intent kept in asked still pairs with the
        // caller's request code in result(...).
        Intent asked = started(screen, picker);
        Activity chooser = start(picker, new Intent(asked));
        ListView list = chooser.findViewById(R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            Object item = list.getAdapter().getItem(i);
            // Items are matched by Marker name or LabelCounter label. Any other item type throws
            // ClassCastException.
            if (java.util.Arrays.asList(names).contains(item instanceof Marker ? ((Marker) item).name : ((LabelCounter) item).label))
                row(list, i).performClick();
        }
        // Saving is what sets the picker's result, which result(...) then hands back to the form.
        shadowOf(chooser).clickMenuItem(R.id.action_menu_save);
        result(screen, asked, chooser);
    }

    /** Long-presses a message of the chat and taps an item of the options dialog. */
    protected static void option(DiscussionView chat, int position, int item)
    {
        // A long press on the message bubble opens the options dialog. inDialog reads the tapped
        // item from that latest dialog.
        row(chat.messageList, position).findViewById(R.id.button_groupe_discussion_layout).performLongClick();
        inDialog(item).performClick();
    }

    protected static String title(androidx.appcompat.app.AppCompatActivity screen)
    {
        // Uses the support action bar's title when there is one, else the activity title.
        // String.valueOf turns a null title into "null".
        return String.valueOf(screen.getSupportActionBar() != null ? screen.getSupportActionBar().getTitle() : screen.getTitle());
    }

    protected static View inDialog(int id)
    {
        // Searches the most recently shown alert dialog of the whole app. If no dialog was shown,
        // this throws NullPointerException.
        return org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().findViewById(id);
    }

    /** Hands the caller the result of the screen it started, as Android does when that one finishes. */
    protected static void result(Activity caller, Intent started, Activity finished)
    {
        // Takes the code and intent the finished screen set. receiveResult delivers them to the
        // caller's onActivityResult under the request code it used when starting that intent.
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }
}
