/*
 * Keeps the refresh layout from acting while a row of the sent list is being swiped, and turns it
 * back on when the swipe ends.
 */
package app.ui.listeners;

import com.baoyz.swipemenulistview.SwipeMenuListView;

import fr.solmetra.messenger.Activity.NotificationSendedActivity;

public class NotificationSendedSwipeListener implements SwipeMenuListView.OnSwipeListener {

    public final NotificationSendedActivity activity;

    public NotificationSendedSwipeListener(NotificationSendedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwipeStart(int arg0) {
        // The refresh layout is disabled at swipe start so the swipe gesture cannot also trigger a
        // refresh.
        activity.refreshLayout.setEnabled(false);
        //désactive manuellement le rafraichissement
        activity.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onSwipeEnd(int arg0) {
        // Refresh is turned back on only here, so it stays off until the swipe end is reported.
        activity.refreshLayout.setEnabled(true);
    }
}
