package app.ui.listeners;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import fr.solmetra.messenger.Activity.NotificationReceivedActivity;
import fr.solmetra.messenger.R;

/**
 * Chooses swipe items by the value of menu.c. Value 0 gives two icon items and value 1 gives two
 * text items labelled with the no and yes strings. Value 2 gives one icon item, and any other
 * value leaves the menu empty. Items appear in add order, so no comes before yes.
 */
public class ReceivedMenuCreator implements c.c.a.c_2 {

    public final NotificationReceivedActivity activity;

    public ReceivedMenuCreator(NotificationReceivedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(c.c.a.a_2 menu) {
        switch (menu.c) {
            case 0:
                c.c.a.d_2 openItem = new c.c.a.d_2(activity.getApplicationContext());
                // Only this item takes the runtime accent colour. All the others use fixed colour
                // resources.
                openItem.d = new ColorDrawable(activity.activityHelper.accentColor);
                openItem.g = 110;
                openItem.b(R.drawable.street_view);
                menu.b.add(openItem);
                c.c.a.d_2 deleteItem = new c.c.a.d_2(activity.getApplicationContext());
                deleteItem.a(R.color.couleurAlert);
                deleteItem.g = 110;
                deleteItem.b(R.drawable.ic_delete_white_48dp);
                menu.b.add(deleteItem);
                break;
            case 1:
                c.c.a.d_2 deleteItem2 = new c.c.a.d_2(activity.getApplicationContext());
                deleteItem2.a(R.color.couleurValiderNon);
                deleteItem2.g = 110;
                deleteItem2.c(R.string.button_non);
                deleteItem2.f = 18;
                deleteItem2.e = Color.WHITE;
                menu.b.add(deleteItem2);
                c.c.a.d_2 deleteItem3 = new c.c.a.d_2(activity.getApplicationContext());
                deleteItem3.a(R.color.couleurValiderOui);
                deleteItem3.g = 110;
                deleteItem3.c(R.string.button_oui);
                deleteItem3.f = 18;
                deleteItem3.e = Color.WHITE;
                menu.b.add(deleteItem3);
                break;
            case 2:
                c.c.a.d_2 deleteItem5 = new c.c.a.d_2(activity.getApplicationContext());
                deleteItem5.a(R.color.couleurAlert);
                deleteItem5.g = 110;
                deleteItem5.b(R.drawable.ic_delete_white_48dp);
                menu.b.add(deleteItem5);
                break;
            default:
                break;
        }
    }
}
