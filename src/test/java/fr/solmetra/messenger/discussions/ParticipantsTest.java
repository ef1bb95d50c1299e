/*
 * Covers a group's participant list. It checks the listing, search filtering and removal through
 * the swipe menu confirmed in a dialog, and adding picked users and groups through
 * AjouterParticipants. Both tests go through participants(), which logs in, opens the chat, takes
 * its participants menu item and waits for the adapter.
 */
package fr.solmetra.messenger.discussions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.baoyz.swipemenulistview.SwipeMenuListView;

import org.junit.Test;

import fr.solmetra.messenger.Activity.ElementView.AjouterParticipants;
import fr.solmetra.messenger.Activity.ElementView.DiscussionView;
import fr.solmetra.messenger.Activity.ElementView.ListeParticipantsDiscussionView;
import fr.solmetra.messenger.Activity.Functions.GroupSearch;
import fr.solmetra.messenger.Activity.Functions.UserSearch;
import fr.solmetra.messenger.R;

public class ParticipantsTest extends DiscussionTestSupport
{
    private ListeParticipantsDiscussionView participants(String group)
    {
        DiscussionView chat = openChat(openGroups("jdupont", "secret"), group);
        shadowOf(chat).clickMenuItem(R.id.participants);
        ListeParticipantsDiscussionView list = open(chat, ListeParticipantsDiscussionView.class);
        waitFor(() -> list.participantAdapter != null);
        return list;
    }

    @Test
    public void participantsAreListedFilteredAndTheAdminRemovesOneBySwipe()
    {
        ListeParticipantsDiscussionView screen = participants("Chantier Part-Dieu");
        SwipeMenuListView list = screen.findViewById(R.id.listview);
        // The group has three participants.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Bernard Paul", text(row(list, 2), R.id.participant_NomPrenom));
        ((EditText) screen.findViewById(R.id.rechercher_edit_text)).setText("mart");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Martin Marie", text(row(list, 0), R.id.participant_NomPrenom));
        ((EditText) screen.findViewById(R.id.rechercher_edit_text)).setText("");

        // A finger swipes the third row to the left, which shows its menu.
        View row = list.getChildAt(2 - list.getFirstVisiblePosition());
        // Every event is placed at the middle height of the row so the gesture stays on it.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down near the right edge, move to the middle, up near the left edge, within 100 ms: a
        // leftward swipe that SwipeMenuListView answers by opening the row's menu.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getWidth() - 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, row.getWidth() / 2f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y, 0));
        // A positive scrollX shows the content slid left, exposing the menu.
        assertTrue(row.getScrollX() > 0);
        ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
        // button_oui confirms the removal.
        inDialog(R.id.button_oui).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        // The third participant's id is gone from the stored list.
        assertEquals("1,2", server.find("discussion", "Id", "1").get("Participants"));
    }

    @Test
    public void pickedUsersAndGroupsAreAdded()
    {
        ListeParticipantsDiscussionView screen = participants("Planning techniciens");
        shadowOf(screen).clickMenuItem(R.id.action_add_a_new_group);
        AjouterParticipants add = open(screen, AjouterParticipants.class);
        android.content.Intent asked = opened;
        // The pickers need both lists loaded before they open.
        waitFor(() -> !add.participants.isEmpty() && !add.groups.isEmpty());
        add.usersLayout.performClick();
        pick(add, UserSearch.class, "Bernard Paul");
        add.groupsLayout.performClick();
        pick(add, GroupSearch.class, "Direction");
        shadowOf(add).clickMenuItem(R.id.action_add_participant);
        waitFor(add::isFinishing);
        // The picked user and group bring group 2's participants to three ids.
        assertEquals("1,2,3", server.find("discussion", "Id", "2").get("Participants"));
        result(screen, asked, add);
        // The result handed back makes the list reload to three rows.
        waitFor(() -> screen.participantAdapter.getCount() == 3);
    }
}
