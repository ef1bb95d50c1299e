/*
 * Starts ConfigurationMenu for a result under request code 2, which Android hands back to
 * ListeActionActivity when that screen finishes, and then closes the activity's settings dialog.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import fr.solmetra.messenger.Activity.ListeActionActivity;
import fr.solmetra.messenger.Activity.Menus.ConfigurationMenu;

public class ListeActionConfigurationListener implements View.OnClickListener {

    public final ListeActionActivity activity;

    public ListeActionConfigurationListener(ListeActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        final Intent myIntent = new Intent(activity, ConfigurationMenu.class);
        activity.startActivityForResult(myIntent, 2);
        activity.settingsDialog.dismiss();
    }
}
