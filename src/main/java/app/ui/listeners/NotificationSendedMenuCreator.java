/*
 * Builds the swipe menu for each row of the sent-notification list from the row's view type.
 * NotificationSendedSwipeItemListener reads back the item order set here.
 */
package app.ui.listeners;

import android.graphics.drawable.ColorDrawable;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;

import fr.solmetra.messenger.Activity.NotificationSendedActivity;
import fr.solmetra.messenger.R;

public class NotificationSendedMenuCreator implements SwipeMenuCreator {

    public final NotificationSendedActivity activity;

    public NotificationSendedMenuCreator(NotificationSendedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void create(SwipeMenu menu) {
        // Type 0 gets a chart item and a delete item, type 1 gets only a delete item, and any
        // other type gets an empty menu.
        switch (menu.getViewType()) {
            case 0:
                // Both items are 110 wide. The chart item takes the app's accent color, and the
                // delete item takes the color resource couleurAlert.
                SwipeMenuItem chartItem = new SwipeMenuItem(activity.getApplicationContext());
                // set item background
                chartItem.setBackground(new ColorDrawable(activity.app.accentColor));
                // set item width
                chartItem.setWidth(110);
                // set a icon
                chartItem.setIcon(R.drawable.line_chart);
                // add to menu
                menu.addMenuItem(chartItem);

            // Case 0 has no break and falls into this case. So on type 0 the delete item follows
            // the chart item at index 1, and on type 1 it sits at index 0.
            case 1:
                SwipeMenuItem deleteItem = new SwipeMenuItem(activity.getApplicationContext());
                // set item background
                deleteItem.setBackground(R.color.couleurAlert);
                // set item width
                deleteItem.setWidth(110);
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete_white_48dp);
                // add to menu
                menu.addMenuItem(deleteItem);
                break;
        }
    }
}
