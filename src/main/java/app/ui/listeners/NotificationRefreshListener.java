/*
 * Handles pull-to-refresh on the notifications list by asking the activity to fetch notifications
 * again.
 */
package app.ui.listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fr.solmetra.messenger.Activity.NotificationReceivedActivity;

public class NotificationRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final NotificationReceivedActivity activity;

    public NotificationRefreshListener(NotificationReceivedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.fetchNotifications();

        // The spinner stops as soon as fetchNotifications returns, not when new data is shown.
        activity.swipeRefresh.setRefreshing(false);
    }
}
