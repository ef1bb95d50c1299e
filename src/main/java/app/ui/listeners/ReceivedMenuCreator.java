/*
 * Swipe menu factory for the received-notifications list. The swipe list hands it each menu to
 * fill, and this class adds items built from the activity's accent color and from color, drawable
 * and string resources. Every item has a width of 110, and no click action is attached to any item
 * here.
 */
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
                // Each item is built with the application context rather than the activity itself.
                com.baoyz.swipemenulistview.SwipeMenuItem openItem = new com.baoyz.swipemenulistview.SwipeMenuItem(activity.getApplicationContext());
                // Only this item takes a runtime color, wrapped in a ColorDrawable; the other
                // items pass a color resource id to the int overload of setBackground.
                openItem.setBackground(new ColorDrawable(activity.app.accentColor));
                // A raw 110 with no density conversion done here; the same number is used for
                // every item.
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
                com.baoyz.swipemenulistview.SwipeMenuItem noItem = new com.baoyz.swipemenulistview.SwipeMenuItem(activity.getApplicationContext());
                noItem.setBackground(R.color.couleurValiderNon);
                noItem.setWidth(110);
                // The title comes from a string resource id, and the same size of 18 and white
                // color are set on the yes item.
                noItem.setTitle(R.string.button_non);
                noItem.setTitleSize(18);
                noItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(noItem);
                com.baoyz.swipemenulistview.SwipeMenuItem yesItem = new com.baoyz.swipemenulistview.SwipeMenuItem(activity.getApplicationContext());
                yesItem.setBackground(R.color.couleurValiderOui);
                yesItem.setWidth(110);
                yesItem.setTitle(R.string.button_oui);
                yesItem.setTitleSize(18);
                yesItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(yesItem);
                break;
            case 2:
                // This item looks the same as the delete item of view type 0, but here it is alone
                // in the menu, so it sits at position 0 rather than 1.
                com.baoyz.swipemenulistview.SwipeMenuItem deleteOnlyItem = new com.baoyz.swipemenulistview.SwipeMenuItem(activity.getApplicationContext());
                deleteOnlyItem.setBackground(R.color.couleurAlert);
                deleteOnlyItem.setWidth(110);
                deleteOnlyItem.setIcon(R.drawable.ic_delete_white_48dp);
                menu.addMenuItem(deleteOnlyItem);
                break;
            // Unknown view types add nothing, so the menu is left without items.
            default:
                break;
        }
    }
}
