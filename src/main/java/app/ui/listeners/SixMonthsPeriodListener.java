/*
 * Click handler that asks the sent-notifications activity to delete sent items for the "6mois"
 * period, then dismisses the activity's current dialog.
 */
package app.ui.listeners;

import android.view.View;

import fr.solmetra.messenger.Activity.NotificationSendedActivity;

public class SixMonthsPeriodListener implements View.OnClickListener {

    public final NotificationSendedActivity activity;

    public SixMonthsPeriodListener(NotificationSendedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The period is chosen only by this string key, and the dialog is dismissed only after the
        // deletion call returns.
        NotificationSendedActivity.deleteSentSince(activity, "6mois");
        activity.dialog.dismiss();
    }
}
