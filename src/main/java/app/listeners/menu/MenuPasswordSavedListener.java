package app.listeners.menu;

import android.util.Log;
import android.widget.CompoundButton;

import fr.solmetra.messenger.Activity.Menus.AccueilMenu;

/**
 * Listener of {@link fr.solmetra.messenger.Activity.Menus.AccueilMenu} for the "mdp_saved" option
 */
public class MenuPasswordSavedListener implements CompoundButton.OnCheckedChangeListener {

    public final AccueilMenu menu;

    /**
     * Public constructor for MenuPasswordSavedListener
     *
     * @param menu The current AccueilMenu instance
     */
    public MenuPasswordSavedListener(AccueilMenu menu) {
        this.menu = menu;
    }

    /**
     * Copies the checkbox state into mdpSaved on every change. Nothing is persisted here, so the
     * value lives only on this AccueilMenu instance.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.d(menu.tag, "mdp_saved: " + isChecked);
        menu.mdpSaved = isChecked;
    }
}
