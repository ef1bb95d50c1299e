/*
 * Closes the activity's period dialog and does nothing else. Unlike the period listeners, it never
 * calls deleteOlderThan.
 */
package app.ui.listeners;

import android.view.View;

import fr.solmetra.messenger.Activity.NotificationReceivedActivity;

public class NotificationReceivedDismissButtonListener implements View.OnClickListener {

    public final NotificationReceivedActivity activity;

    public NotificationReceivedDismissButtonListener(NotificationReceivedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.periodDialog.dismiss();
    }
}
