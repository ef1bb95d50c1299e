/*
 * Cancel button of the zone location dialog. It closes activity.dialog without sending any
 * request.
 */
package app.ui.listeners;

import android.view.View;

import fr.solmetra.messenger.Activity.ZoneIncidentActivityOSM;

public class ZoneDialogCancelClickListener implements View.OnClickListener {
    private final ZoneIncidentActivityOSM activity;

    public ZoneDialogCancelClickListener(ZoneIncidentActivityOSM activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only dismisses. The dismiss listener on dialog resets positionDialogShowing.
        activity.dialog.dismiss();
    }
}
