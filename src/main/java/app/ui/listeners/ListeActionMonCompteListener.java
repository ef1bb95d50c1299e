/*
 * Starts MonCompteMenu for a result, then closes the activity's settings dialog.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import fr.solmetra.messenger.Activity.ListeActionActivity;
import fr.solmetra.messenger.Activity.Menus.MonCompteMenu;

public class ListeActionMonCompteListener implements View.OnClickListener {

    public final ListeActionActivity activity;

    public ListeActionMonCompteListener(ListeActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        final Intent myIntent = new Intent(activity, MonCompteMenu.class);
        // Request code 3 is also used by ListeActionNewNotificationListener, so a result with code
        // 3 can come from either screen.
        activity.startActivityForResult(myIntent, 3);
        activity.settingsDialog.dismiss();
    }
}
