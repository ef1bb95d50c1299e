/*
 * Click handler that asks the sent-notifications activity to delete sent items for the "1mois"
 * period, then dismisses the activity's current dialog.
 */
package app.ui.listeners;

import android.view.View;

import fr.solmetra.messenger.Activity.NotificationSendedActivity;

public class OneMonthPeriodListener implements View.OnClickListener {

    public final NotificationSendedActivity activity;

    public OneMonthPeriodListener(NotificationSendedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The period is chosen only by this string key, while the other period listeners pass
        // "6mois" and "1an".
        NotificationSendedActivity.deleteSentSince(activity, "1mois");
        activity.dialog.dismiss();
    }
}
