/*
 * Resets the resend detail view's dialogShown flag and logs whenever its dialog closes, whether by
 * a button, a back press or a tap outside.
 */
package app.listeners.view;

import android.content.DialogInterface;
import android.util.Log;

import fr.solmetra.messenger.Activity.ElementView.NotificationEnvoyerDetailRenvoiView;

public class ResendDetailDismissListener implements DialogInterface.OnDismissListener {

    private final NotificationEnvoyerDetailRenvoiView view;

    public ResendDetailDismissListener(NotificationEnvoyerDetailRenvoiView view) {
	    this.view = view;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        Log.e("dismiss", "activé");
        view.dialogShown = false;
    }
}
