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
        // The toggle follows the menu's own menuOpened state. The activity flag is updated before
        // the menu call in both branches.
        if (activity.actionMenu.menuOpened) {
            ZoneIncidentActivityOSM.setMenuOpened(activity, false);
            activity.actionMenu.close(false);
        } else {
            ZoneIncidentActivityOSM.setMenuOpened(activity, true);
            activity.actionMenu.open(true);
        }
    }
}
