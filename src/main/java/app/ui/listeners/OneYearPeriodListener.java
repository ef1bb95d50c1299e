/*
 * Click handler that asks the sent-notifications activity to delete sent items for the "1an"
 * period, then dismisses the activity's current dialog.
 */
package app.ui.listeners;

import android.view.View;

import fr.solmetra.messenger.Activity.NotificationSendedActivity;

public class OneYearPeriodListener implements View.OnClickListener {

    public final NotificationSendedActivity activity;

    public OneYearPeriodListener(NotificationSendedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The deletion call runs before the dismissal, and the period is chosen only by this
        // string key.
        NotificationSendedActivity.deleteSentSince(activity, "1an");
        activity.dialog.dismiss();
    }
}
