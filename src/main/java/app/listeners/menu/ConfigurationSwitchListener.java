package app.listeners.menu;

import android.widget.CompoundButton;

import fr.solmetra.messenger.Activity.Menus.ConfigurationMenu;

/**
 * Listener of {@link fr.solmetra.messenger.Activity.Menus.ConfigurationMenu} for vibration switch.
 *
 */
public class ConfigurationSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final ConfigurationMenu menu;

    /**
     * Public constructor for ConfigurationSwitchListener
     *
     * @param menu The current ConfigurationMenu instance
     */
    public ConfigurationSwitchListener(ConfigurationMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stores the vibration choice on this menu instance only. Nothing is saved or applied
        // here.
        menu.vibrationEnabled = isChecked;
    }

}
