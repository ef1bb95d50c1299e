/*
 * Handles taps on swipe menu items in the sent-notification list. The row's view type and the item
 * index pick the action. The indexes match the order in which NotificationSendedMenuCreator adds
 * the items.
 */
package app.ui.listeners;

import android.content.Intent;

import com.baoyz.swipemenulistview.SwipeMenu;

import com.baoyz.swipemenulistview.SwipeMenuListView;

import fr.solmetra.messenger.Activity.ElementView.NotificationStatistiqueItemView;
import fr.solmetra.messenger.Activity.NotificationSendedActivity;

import app.model.Notification2;

public class NotificationSendedSwipeItemListener implements SwipeMenuListView.OnMenuItemClickListener {

    public final NotificationSendedActivity activity;
    public final SwipeMenuListView listView;

    public NotificationSendedSwipeItemListener(NotificationSendedActivity activity, SwipeMenuListView listView) {
        this.activity = activity;
        this.listView = listView;
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // The notification is read from the list view's adapter before the switch, so both the
        // stats branch and the delete branch use the same item.
        Notification2 notification = (Notification2) listView.getAdapter().getItem(position);

        switch (menu.getViewType()) {
            case 0:
                // ouvir la intetn de statistique
                if (index == 0) {
                    Intent notificationStatsIntent = new Intent(activity, NotificationStatistiqueItemView.class);
                    notificationStatsIntent.putExtra("Notification", notification);
                    activity.startActivity(notificationStatsIntent);
                    // ne pas supprimer si il s'agit de ce bouton
                    break;

                }
                // On type 0, index 1 falls through to the delete case, and any other index leaves
                // the switch without an action.
                if (index != 1) {
                    break;
                }
            // On type 1 every index reaches the delete dialog, since that menu holds only the
            // delete item.
            case 1:
                activity.showDeleteDialog(notification);
                break;
        }
        // Returning false lets SwipeMenuListView close the menu after each click.
        return false;

    }
}
