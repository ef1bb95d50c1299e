/*
 * Handles the "yes" button of a confirmation dialog for one notification. It sends "Oui" as the
 * answer through the activity, then closes the dialog.
 */
package app.ui.listeners;

import android.app.Dialog;
import android.view.View;

import app.model.Notification2;
import fr.solmetra.messenger.Activity.NotificationReceivedActivity;

public class NotificationConfirmYesClickListener implements View.OnClickListener {

    private final NotificationReceivedActivity activity;
    private final Notification2 item;
    private final Dialog dialog;

    public NotificationConfirmYesClickListener(NotificationReceivedActivity activity, Notification2 item, Dialog dialog) {
        this.activity = activity;
        this.item = item;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The answer is sent before dismissal, so closing the dialog cannot stop the call from
        // being made.
        activity.answerNotification(item, "Oui");
        dialog.dismiss();
    }
}
