/*
 * Calls the static toggleSms for view, then dismisses view.dialog. Of the listeners shown, it is
 * the only one that calls toggleSms.
 */
package app.listeners.view;

import android.view.View;

import fr.solmetra.messenger.Activity.ElementView.NotificationEnvoyerDetailRenvoiView;

public class RenvoiSmsDismissListener implements View.OnClickListener {
    public final NotificationEnvoyerDetailRenvoiView view;

    public RenvoiSmsDismissListener(NotificationEnvoyerDetailRenvoiView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        NotificationEnvoyerDetailRenvoiView.toggleSms(view);
        view.dialog.dismiss();
    }
}
