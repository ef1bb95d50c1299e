package app.listeners.menu;

import android.content.Intent;
import android.view.View;

import fr.solmetra.messenger.Activity.Functions.GroupSearch;
import fr.solmetra.messenger.Activity.Menus.ConfigurationMenu;

/**
 * Listener of the searching button for the groups.
 * <p>
 * This listener manages the searching button for the groups and lead to the GroupSearch activity.
 *
 */
public class ConfigurationGroupSearchListener implements View.OnClickListener {

    public final ConfigurationMenu menu;

    /**
     * Public constructor for ConfigurationGroupSearchListener.
     *
     * @param menu the current ConfigurationMenu instance
     */
    public ConfigurationGroupSearchListener(ConfigurationMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        menu.app.flashView(v);
        // Passes the current groups under "List". Request code 2 tells this result apart from the
        // user search, which uses 1. Repeated clicks are not guarded here.
        Intent GroupSearch = new Intent(menu, GroupSearch.class);
        GroupSearch.putExtra("List", menu.groups);
        menu.startActivityForResult(GroupSearch, 2);
    }

}
