/*
 * Closes a notification dialog after asking the activity to reload its notifications, so the list
 * reflects changes made while it was open.
 */
package app.ui.listeners;

import android.app.Dialog;
import android.view.View;

import fr.solmetra.messenger.Activity.NotificationReceivedActivity;

public class NotificationDialogDismissClickListener implements View.OnClickListener {
    private final NotificationReceivedActivity activity;
    private final Dialog dialog;


    public NotificationDialogDismissClickListener(NotificationReceivedActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The fetch is started first, and the dialog closes whatever the fetch does.
        activity.fetchNotifications();
        dialog.dismiss();

    }
}
