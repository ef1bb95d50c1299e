package app.ui.listeners;

import android.view.View;

import fr.solmetra.messenger.Activity.ZoneIncidentActivityOSM;

public class ZoneToggleClickListener implements View.OnClickListener {
    private final ZoneIncidentActivityOSM activity;

    public ZoneToggleClickListener(ZoneIncidentActivityOSM activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The toggle follows the menu's own opened state. The blur behind the menu is updated
        // before the menu call in both branches.
        if (activity.fabMenu.isOpened()) {
            ZoneIncidentActivityOSM.setBlurVisible(activity, false);
            activity.fabMenu.close(false);
        } else {
            ZoneIncidentActivityOSM.setBlurVisible(activity, true);
            activity.fabMenu.open(true);
        }
    }
}
