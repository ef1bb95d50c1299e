/*
 * Dismiss hook for a sent-notifications dialog. It logs the dismissal and clears
 * deleteDialogShowing, so the flag drops back to false however the dialog was closed.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.util.Log;

import fr.solmetra.messenger.Activity.NotificationSendedActivity;

public class SentDismissListener implements DialogInterface.OnDismissListener {

    public final NotificationSendedActivity activity;

    public SentDismissListener(NotificationSendedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Log.e("dismiss", "activé");
        activity.deleteDialogShowing = false;
    }
}
