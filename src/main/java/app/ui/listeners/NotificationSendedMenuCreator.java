package app.ui.listeners;

import android.graphics.drawable.ColorDrawable;

import c.c.a.a_2;
import c.c.a.c_2;
import c.c.a.d_2;

import fr.solmetra.messenger.Activity.NotificationSendedActivity;
import fr.solmetra.messenger.R;

public class NotificationSendedMenuCreator implements c_2 {

    public final NotificationSendedActivity activity;

    public NotificationSendedMenuCreator(NotificationSendedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(a_2 menu) {
        // Case 0 has no break, so it falls into case 1 and gets both items. Case 1 gets only the
        // delete item.
        switch (menu.c) {
            case 0:
                // Its background uses the app's accent color, while case 1 uses
                // R.color.couleurAlert.
                d_2 chartItem = new d_2(activity.getApplicationContext());
                // set item background
                chartItem.d = new ColorDrawable(activity.app.accentColor);
                // set item width
                chartItem.g = 110;
                // set a icon
                chartItem.b(R.drawable.line_chart);
                // add to menu
                menu.b.add(chartItem);

            case 1:
                d_2 deleteItem = new d_2(activity.getApplicationContext());
                // set item background
                deleteItem.a(R.color.couleurAlert);
                // set item width
                deleteItem.g = 110;
                // set a icon
                deleteItem.b(R.drawable.ic_delete_white_48dp);
                // add to menu
                menu.b.add(deleteItem);
                // Any other value adds no item.
                break;
        }
    }
}
