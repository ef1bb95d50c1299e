/*
 * Checks the discussion group list and the creation of a new group. The list shows the last
 * message, its time and bold titles for unread groups, and keeps the unread count in the
 * "utilisateur" preferences. It filters by search, and opening a chat then handing its result back
 * clears that count. The new-group form needs picked users and groups plus a name before anything
 * reaches the server's discussion table.
 */
package fr.solmetra.messenger.discussions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.Map;

import fr.solmetra.messenger.Activity.ElementView.DiscussionView;
import fr.solmetra.messenger.Activity.Functions.GroupSearch;
import fr.solmetra.messenger.Activity.Functions.UserSearch;
import fr.solmetra.messenger.Activity.GroupesDeDiscussionsActivity;
import fr.solmetra.messenger.Activity.Menus.MenuNouveauGroupeDeDiscussion;
import fr.solmetra.messenger.R;

/** The discussion groups (J18) and a new group (J19). */
public class GroupListTest extends DiscussionTestSupport
{
    private static boolean bold(android.view.View row)
    {
        TextView title = row.findViewById(R.id.groupe_discussion_titre);
        // A null typeface counts as not bold; otherwise the BOLD style bit decides.
        return title.getTypeface() != null && (title.getTypeface().getStyle() & android.graphics.Typeface.BOLD) != 0;
    }

    @Test
    public void groupsShowLastMessageAndUnreadAndATapOpensTheChatThatReadsThem()
    {
        GroupesDeDiscussionsActivity groups = openGroups("jdupont", "secret");
        ListView list = groups.findViewById(R.id.listview);
        // This user sees two groups; the first has an unread message, hence bold and an unread
        // count of 1.
        assertEquals(2, list.getAdapter().getCount());
        android.view.View first = row(list, 0), second = row(list, 1);
        assertEquals("Planning techniciens", text(first, R.id.groupe_discussion_titre));
        assertEquals("Jean, peux-tu confirmer ta présence lundi ?", text(first, R.id.groupe_discussion_info));
        // The time column holds the date and the time on two lines, joined by "\n".
        assertEquals("15/12/2026\n09:05", text(first, R.id.groupe_discussion_heure));
        assertEquals(true, bold(first));
        assertEquals("Chantier Part-Dieu", text(second, R.id.groupe_discussion_titre));
        assertEquals(false, bold(second));
        assertEquals(1, prefs("utilisateur").getInt("NbMessageGroupeNonLu", 0));

        ((EditText) groups.findViewById(R.id.rechercher_edit_text)).setText("chantier");
        assertEquals(1, list.getAdapter().getCount());
        // a longer, different search looks at every group again
        ((EditText) groups.findViewById(R.id.rechercher_edit_text)).setText("techniciens");
        // The only result is the other group, so the new search ran over every group and not over
        // the previous result.
        assertEquals("Planning techniciens", groups.groupAdapter.filteredItems.get(0).name);
        ((EditText) groups.findViewById(R.id.rechercher_edit_text)).setText("");

        DiscussionView chat = openChat(groups, "Planning techniciens");
        assertEquals("Planning techniciens", title(chat));
        // In this group the rename item is hidden, while ChatTest finds it visible in the other
        // group.
        assertEquals(false, shadowOf(chat).getOptionsMenu().findItem(R.id.rename_group).isVisible());
        chat.finish();
        // Handing the closed chat's result back to the list, under the intent in opened, is what
        // makes the list refresh.
        result(groups, opened, chat);
        // The default is -1, so a missing key cannot pass for zero.
        waitFor(() -> prefs("utilisateur").getInt("NbMessageGroupeNonLu", -1) == 0);
        assertEquals(false, bold(row(list, 0)));
    }

    @Test
    public void pickedUsersAndGroupsMakeTheGroupOnceNameAndMessageAreGiven()
    {
        GroupesDeDiscussionsActivity groups = openGroups("jdupont", "secret");
        shadowOf(groups).clickMenuItem(R.id.action_add_a_new_group);
        MenuNouveauGroupeDeDiscussion form = open(groups, MenuNouveauGroupeDeDiscussion.class);
        // Kept so the form's result can be handed back to the list at the end.
        Intent asked = opened;
        // The pickers need the loaded users and groups, so the test waits for both lists.
        waitFor(() -> !form.users.isEmpty() && !form.groups.isEmpty());
        form.usersLayout.performClick();
        pick(form, UserSearch.class, "Martin Marie");
        form.groupsLayout.performClick();
        pick(form, GroupSearch.class, "Techniciens");

        form.messageField.setText("Réunion de chantier lundi à 8 h.");
        shadowOf(form).clickMenuItem(R.id.action_add_the_new_group);
        // Without a name the form only flags the field: the discussion table keeps its three rows.
        assertNotNull(form.nameField.getError());
        assertEquals(3, server.table("discussion").size());

        form.nameField.setText("Réunion lundi");
        shadowOf(form).clickMenuItem(R.id.action_add_the_new_group);
        waitFor(form::isFinishing);
        Map<String, Object> group = server.find("discussion", "NomGroupe", "Réunion lundi");
        // Participants are stored as one comma-separated id string, and IdAdmin is 1, the id that
        // also ends that list.
        assertEquals("2,3,1", group.get("Participants"));
        assertEquals("1", group.get("IdAdmin"));
        // The first message is stored under the new group's Id.
        assertEquals("Réunion de chantier lundi à 8 h.", server.find("message", "IdDiscussion", group.get("Id")).get("Message"));
        result(groups, asked, form);
        // After the result comes back, the list reloads to three groups.
        waitFor(() -> groups.groupAdapter.getCount() == 3);
    }
}
