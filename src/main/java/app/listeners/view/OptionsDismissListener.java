/*
 * Only logs when the options dialog closes; the notification view passed in is neither stored nor
 * changed.
 */
package app.listeners.view;

import android.content.DialogInterface;
import android.util.Log;

import fr.solmetra.messenger.Activity.ElementView.NotificationRecuView;

public class OptionsDismissListener implements DialogInterface.OnDismissListener {

    public OptionsDismissListener(NotificationRecuView view) {

    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        Log.e("dismiss", "activé");
    }
}
