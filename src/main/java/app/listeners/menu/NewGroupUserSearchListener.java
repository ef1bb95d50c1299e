package app.listeners.menu;

import android.content.Intent;
import android.view.View;

import fr.solmetra.messenger.Activity.Functions.UserSearch;
import fr.solmetra.messenger.Activity.Menus.MenuNouveauGroupeDeDiscussion;

/**
 * Listener of the searching button for the users.
 * <p>
 * This listener manages the searching button for the users and lead to the UserSearch activity.
 *
 */
public class NewGroupUserSearchListener implements View.OnClickListener {

    public final MenuNouveauGroupeDeDiscussion discussion;

    /**
     * Public constructor for NewGroupUserSearchListener.
     *
     * @param discussion the current MenuNouveauGroupeDeDiscussion instance
     */
    public NewGroupUserSearchListener(MenuNouveauGroupeDeDiscussion discussion) {
        this.discussion = discussion;
    }

    @Override
    public void onClick(View v) {
        discussion.app.flashView(v);
        // usersRequestPending stops a second click from opening another UserSearch. It is not
        // cleared here, so the button does nothing until something resets it. Request code 1 marks
        // the user search, and 2 marks the group search.
        if (!discussion.usersRequestPending) {
            discussion.usersRequestPending = true;
            Intent UserSearch = new Intent(discussion, UserSearch.class);
            UserSearch.putExtra("List", discussion.users);
            discussion.startActivityForResult(UserSearch, 1);
        }
    }

}
