package app.listeners.menu;

import android.content.Intent;
import android.view.View;

import fr.solmetra.messenger.Activity.Functions.GroupSearch;
import fr.solmetra.messenger.Activity.Menus.MenuNouveauGroupeDeDiscussion;

/**
 * Listener of the searching button for the groups.
 * <p>
 * This listener manages the searching button for the groups and lead to the GroupSearch activity.
 *
 */
public class NewGroupGroupSearchListener implements View.OnClickListener {

    public final MenuNouveauGroupeDeDiscussion discussion;

    /**
     * Public constructor for NewGroupGroupSearchListener.
     *
     * @param discussion the current MenuNouveauGroupeDeDiscussion instance
     */
    public NewGroupGroupSearchListener(MenuNouveauGroupeDeDiscussion discussion) {
        this.discussion = discussion;
    }

    @Override
    public void onClick(View v) {
        discussion.app.flashView(v);
        // groupsRequestPending stops a second click from opening another GroupSearch. It is not
        // cleared here, so the button does nothing until something resets it. Request code 2 marks
        // the group search, and 1 marks the user search.
        if (!discussion.groupsRequestPending) {
            discussion.groupsRequestPending = true;
            Intent GroupSearch = new Intent(discussion, GroupSearch.class);
            GroupSearch.putExtra("List", discussion.groups);
            discussion.startActivityForResult(GroupSearch, 2);
        }
    }

}
