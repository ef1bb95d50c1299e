package app.ui.listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fr.solmetra.messenger.Activity.NotificationSendedActivity;

/** Listener for the pull-to-refresh gesture on NotificationSendedActivity. */
public class NotificationSendedRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final NotificationSendedActivity activity;

    /**
     * Public constructor for NotificationSendedRefreshListener
     *
     * @param activity the activity reacting to the refresh gesture
     */
    public NotificationSendedRefreshListener(NotificationSendedActivity activity) {
        this.activity = activity;
    }

    /**
     * Reloads the history and then hides the spinner as soon as loadHistory returns. If
     * loadHistory only starts the load, the spinner does not wait for it.
     */
    @Override
    public void onRefresh() {
        activity.loadHistory();
        activity.refreshLayout.setRefreshing(false);
    }
}
