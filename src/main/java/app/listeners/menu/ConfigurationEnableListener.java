package app.listeners.menu;

import android.widget.CompoundButton;

import fr.solmetra.messenger.Activity.Menus.ConfigurationMenu;

/**
 * Listener of the activation switch.
 * <p>
 * This listener stores whether the position is sent and enables or disables the gps switch
 * accordingly.
 *
 */
public class ConfigurationEnableListener implements CompoundButton.OnCheckedChangeListener{

    public final ConfigurationMenu menu;

    /**
     * Public constructor for ConfigurationEnableListener
     *
     * @param menu the current ConfigurationMenu instance
     */
    public ConfigurationEnableListener(ConfigurationMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean enable) {
        menu.app.sendGpsPosition = enable;
        // Disabling gpsSwitch leaves its checked state alone, so app.trackingGps keeps its last
        // value while sending is off.
        menu.gpsSwitch.setEnabled(enable);
    }

}
