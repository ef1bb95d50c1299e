package app.ui.listeners;

import android.view.View;

import fr.solmetra.messenger.Activity.ZoneIncidentActivityGMAP;

/**
 * Listener of {@link fr.solmetra.messenger.Activity.ZoneIncidentActivityGMAP} opening and closing the FAB menu.
 *
 * When the menu is open, a click closes it ; otherwise, a click opens it.
 *
 */
public class ZoneGmapToggleListener implements View.OnClickListener {

    public final ZoneIncidentActivityGMAP zoneActivity;

    /**
     * Public constructor for ZoneGmapToggleListener
     *
     * @param zoneActivity The current ZoneIncidentActivity instance
     */
    public ZoneGmapToggleListener(ZoneIncidentActivityGMAP zoneActivity) {
        this.zoneActivity = zoneActivity;
    }

    @Override
    public void onClick(View v) {
        // The menu's own opened state decides the direction. The blur behind the menu is updated
        // before the menu is closed or opened.
        if (zoneActivity.fabMenu.isOpened()) {
            zoneActivity.setBlurred(false);
            zoneActivity.fabMenu.close(false);
        } else {
            zoneActivity.setBlurred(true);
            zoneActivity.fabMenu.open(true);
        }
    }

}
