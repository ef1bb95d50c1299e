/*
 * On click, calls deleteOlderThan on the activity with the period key "1an", then closes its
 * period dialog. The deletion call comes before the dialog closes.
 */
package app.ui.listeners;

import android.view.View;

import fr.solmetra.messenger.Activity.NotificationReceivedActivity;

public class NotificationReceived1YearListener implements View.OnClickListener {

    public final NotificationReceivedActivity activity;

    public NotificationReceived1YearListener(NotificationReceivedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        NotificationReceivedActivity.deleteOlderThan(activity, "1an");
        activity.periodDialog.dismiss();
    }
}
