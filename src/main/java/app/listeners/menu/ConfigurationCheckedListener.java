package app.listeners.menu;

import android.widget.CompoundButton;

import fr.solmetra.messenger.Activity.Menus.ConfigurationMenu;

/**
 * Listener of the gps tracking switch.
 * <p>
 * This listener stores the switch state in the activity helper.
 *
 */
public class ConfigurationCheckedListener implements CompoundButton.OnCheckedChangeListener{

    public final ConfigurationMenu menu;

    /**
     * Public constructor for ConfigurationCheckedListener
     *
     * @param menu the current ConfigurationMenu instance
     */
    public ConfigurationCheckedListener(ConfigurationMenu menu) {
        this.menu = menu;
    }

    /**
     * Only stores the switch state in app.trackingGps. ConfigurationEnableListener disables
     * gpsSwitch while position sending is off.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        menu.app.trackingGps = isChecked;
    }

}
