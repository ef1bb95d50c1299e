/*
 * Attached to the zone location dialog, it clears positionDialogShowing on every close. That lets
 * ZoneLocationDialogClickListener build and show the dialog again, and the log only records the
 * event.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.util.Log;

import fr.solmetra.messenger.Activity.ZoneIncidentActivityOSM;

public class ZoneDialogDismissListener implements DialogInterface.OnDismissListener {
    private final ZoneIncidentActivityOSM activity;

    public ZoneDialogDismissListener(ZoneIncidentActivityOSM activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Log.e("dismiss","activé");
        activity.positionDialogShowing = false;
    }
}
