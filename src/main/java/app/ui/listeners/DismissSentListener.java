/*
 * Click handler that dismisses the dialog the sent-notifications activity holds in its dialog
 * field at click time, not one fixed at construction.
 */
package app.ui.listeners;

import android.view.View;

import fr.solmetra.messenger.Activity.NotificationSendedActivity;

public class DismissSentListener implements View.OnClickListener {

    public final NotificationSendedActivity activity;

    public DismissSentListener(NotificationSendedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
