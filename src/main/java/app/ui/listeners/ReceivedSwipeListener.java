package app.ui.listeners;

import com.baoyz.swipemenulistview.SwipeMenuListView;

import fr.solmetra.messenger.Activity.NotificationReceivedActivity;

public class ReceivedSwipeListener implements SwipeMenuListView.OnSwipeListener {

    public final NotificationReceivedActivity activity;

    public ReceivedSwipeListener(NotificationReceivedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwipeEnd(int position) {
        // Pull-to-refresh is turned back on here and turned off in onSwipeStart, so a swipe
        // gesture does not trigger a refresh.
        activity.swipeRefresh.setEnabled(true);
    }

    @Override
    public void onSwipeStart(int position) {
        activity.swipeRefresh.setEnabled(false);
        // Stops any refresh indicator that started before the refresh was disabled.
        activity.swipeRefresh.setRefreshing(false);
    }
}
