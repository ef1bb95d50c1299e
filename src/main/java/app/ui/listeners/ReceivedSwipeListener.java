package app.ui.listeners;

import com.baoyz.swipemenulistview.SwipeMenuListView;

import fr.solmetra.messenger.Activity.NotificationReceivedActivity;

public class ReceivedSwipeListener implements SwipeMenuListView.d_2 {

    public final NotificationReceivedActivity activity;

    public ReceivedSwipeListener(NotificationReceivedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int position) {
        // Pull-to-refresh is turned back on here and turned off in b, so a swipe gesture does not
        // trigger a refresh.
        activity.swipeRefresh.setEnabled(true);
    }

    @Override
    public void b(int position) {
        activity.swipeRefresh.setEnabled(false);
        // Stops any refresh indicator that started before the refresh was disabled.
        activity.swipeRefresh.setRefreshing(false);
    }
}
