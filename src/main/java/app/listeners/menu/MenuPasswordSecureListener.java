package app.listeners.menu;

import android.util.Log;
import android.widget.CompoundButton;

import fr.solmetra.messenger.Activity.Menus.AccueilMenu;

/**
 * Listener of {@link fr.solmetra.messenger.Activity.Menus.AccueilMenu} for the "mdp_secure" option
 */
public class MenuPasswordSecureListener implements CompoundButton.OnCheckedChangeListener {

    public final AccueilMenu menu;

    /**
     * Public constructor for MenuPasswordSecureListener
     *
     * @param menu The current AccueilMenu instance
     */
    public MenuPasswordSecureListener(AccueilMenu menu) {
        this.menu = menu;
    }

    /**
     * Copies the checkbox state into mdpSecure on every change. Nothing is persisted here, so the
     * value lives only on this AccueilMenu instance.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.d(menu.tag, "mdp_secure: " + isChecked);
        menu.mdpSecure = isChecked;
    }
}
