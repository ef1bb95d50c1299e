package app.listeners.menu;

import android.Manifest;
import android.util.Log;
import android.widget.CompoundButton;

import fr.solmetra.messenger.Activity.Menus.ConfigurationMenu;

/**
 * Listener of {@link fr.solmetra.messenger.Activity.Menus.ConfigurationMenu} for flashlight switch.
 *
 * <p>
 * This listener checks the camera permission, then calls the method {@code setFlashState}
 * of ConfigurationMenu with the new state (off when the permission is missing).
 *
 */
public class FlashLightSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final ConfigurationMenu menu;

    /**
     * Public constructor for FlashLightSwitchListener
     *
     * @param menu The current ConfigurationMenu instance
     */
    public FlashLightSwitchListener(ConfigurationMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        boolean newState = isChecked;
        Log.e(menu.tag, "mConfigurationFlashLightView switch: " + isChecked);
        // Uses request code 7. When checkPermission returns false, setFlashState gets false even
        // though the switch itself stays checked. setFlashState runs once on every change.
        if (menu.app.checkPermission(true,
                Manifest.permission.CAMERA, 7)) {
            Log.e(menu.tag, "mConfigurationFlashLightView autorisé");
        } else {
            newState = false;
            Log.e(menu.tag, "mConfigurationFlashLightView non autorisé");
        }
        menu.setFlashState(newState);
    }

}
