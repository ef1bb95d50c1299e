package app.ui.listeners;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import fr.solmetra.messenger.Activity.NotificationReceivedActivity;
import fr.solmetra.messenger.R;

/**
 * Chooses swipe items by the value of menu.getViewType(). Value 0 gives two icon items and
 * value 1 gives two text items labelled with the no and yes strings. Value 2 gives one icon item,
 * and any other value leaves the menu empty. Items appear in add order, so no comes before yes.
 */
public class ReceivedMenuCreator implements com.baoyz.swipemenulistview.SwipeMenuCreator {

    public final NotificationReceivedActivity activity;

    public ReceivedMenuCreator(NotificationReceivedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void create(com.baoyz.swipemenulistview.SwipeMenu menu) {
        switch (menu.getViewType()) {
            case 0:
                com.baoyz.swipemenulistview.SwipeMenuItem openItem = new com.baoyz.swipemenulistview.SwipeMenuItem(activity.getApplicationContext());
                // Only this item takes the runtime accent colour. All the others use fixed colour
                // resources.
                openItem.setBackground(new ColorDrawable(activity.app.accentColor));
                openItem.setWidth(110);
                openItem.setIcon(R.drawable.street_view);
                menu.addMenuItem(openItem);
                com.baoyz.swipemenulistview.SwipeMenuItem deleteItem = new com.baoyz.swipemenulistview.SwipeMenuItem(activity.getApplicationContext());
                deleteItem.setBackground(R.color.couleurAlert);
                deleteItem.setWidth(110);
                deleteItem.setIcon(R.drawable.ic_delete_white_48dp);
                menu.addMenuItem(deleteItem);
                break;
            case 1:
                com.baoyz.swipemenulistview.SwipeMenuItem deleteItem2 = new com.baoyz.swipemenulistview.SwipeMenuItem(activity.getApplicationContext());
                deleteItem2.setBackground(R.color.couleurValiderNon);
                deleteItem2.setWidth(110);
                deleteItem2.setTitle(R.string.button_non);
                deleteItem2.setTitleSize(18);
                deleteItem2.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem2);
                com.baoyz.swipemenulistview.SwipeMenuItem deleteItem3 = new com.baoyz.swipemenulistview.SwipeMenuItem(activity.getApplicationContext());
                deleteItem3.setBackground(R.color.couleurValiderOui);
                deleteItem3.setWidth(110);
                deleteItem3.setTitle(R.string.button_oui);
                deleteItem3.setTitleSize(18);
                deleteItem3.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem3);
                break;
            case 2:
                com.baoyz.swipemenulistview.SwipeMenuItem deleteItem5 = new com.baoyz.swipemenulistview.SwipeMenuItem(activity.getApplicationContext());
                deleteItem5.setBackground(R.color.couleurAlert);
                deleteItem5.setWidth(110);
                deleteItem5.setIcon(R.drawable.ic_delete_white_48dp);
                menu.addMenuItem(deleteItem5);
                break;
            default:
                break;
        }
    }
}
