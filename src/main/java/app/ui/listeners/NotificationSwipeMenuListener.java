/*
 * Dispatches taps on swipe-menu buttons in the notifications list. The notification at the row
 * comes from the list's adapter, then the menu's view type and the button index choose the action.
 * Type 0 opens the item's link or asks to delete it, type 1 answers "Non" or "Oui", and type 2
 * asks to delete.
 */
package app.ui.listeners;

import android.content.Intent;
import android.net.Uri;

import com.baoyz.swipemenulistview.SwipeMenuListView;

import app.model.Notification2;
import fr.solmetra.messenger.Activity.NotificationReceivedActivity;
import com.baoyz.swipemenulistview.SwipeMenu;

public class NotificationSwipeMenuListener implements SwipeMenuListView.OnMenuItemClickListener {
    private final NotificationReceivedActivity activity;
    private final SwipeMenuListView menuList;

    public NotificationSwipeMenuListener(NotificationReceivedActivity activity, SwipeMenuListView menuList) {
        this.activity = activity;
        this.menuList = menuList;
    }


    @Override
    public boolean onMenuItemClick(int i, SwipeMenu menu, int index) {

        // i is the row position and index is the button within the menu. For example, the second
        // button on a type 1 row sends "Oui".
        Notification2 item = (Notification2) menuList.getAdapter().getItem(i);

        switch (menu.getViewType()) {
            case 0:


                switch (index) {
                    case 0:
                        // The VIEW intent needs an installed app able to handle item.link;
                        // otherwise startActivity throws ActivityNotFoundException.
                        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(item.link)));
                        break;
                    case 1:
                        activity.showDeleteDialog(item);
                        break;
                }

                break;

            case 1:


                // Other button indexes fall through and do nothing.
                switch (index) {
                    case 0:
                        activity.answerNotification(item, "Non");
                        break;
                    case 1:
                        activity.answerNotification(item, "Oui");
                        break;
                }
                break;
            case 2:
                // every button of this menu type deletes
                activity.showDeleteDialog(item);
                break;
        }

        // Returning false lets the swipe-menu library close the menu after the tap.
        return false;
    }
}
