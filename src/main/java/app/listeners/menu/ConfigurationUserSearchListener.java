package app.listeners.menu;

import android.content.Intent;
import android.view.View;

import fr.solmetra.messenger.Activity.Functions.UserSearch;
import fr.solmetra.messenger.Activity.Menus.ConfigurationMenu;

/**
 * Listener of the searching button for the users.
 * <p>
 * This listener manages the searching button for the users and lead to the UserSearch activity.
 *
 */
public class ConfigurationUserSearchListener implements View.OnClickListener {

    public final ConfigurationMenu menu;

    /**
     * Public constructor for ConfigurationUserSearchListener
     *
     * @param menu the current ConfigurationMenu instance
     */
    public ConfigurationUserSearchListener(ConfigurationMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        menu.app.flashView(v);
        // Passes the current users under "List". Request code 1 tells this result apart
        // from the group search, which uses 2. Repeated clicks are not guarded here.
        Intent UserSearch = new Intent(menu, UserSearch.class);
        UserSearch.putExtra("List", menu.users);
        menu.startActivityForResult(UserSearch, 1);
    }

}
