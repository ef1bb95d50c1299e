/*
 * Calls the static togglePushLu for view, then dismisses view.dialog. RenvoiPushReadListener makes
 * the same call without closing the dialog.
 */
package app.listeners.view;

import android.view.View;

import fr.solmetra.messenger.Activity.ElementView.NotificationEnvoyerDetailRenvoiView;

public class RenvoiPushReadDismissListener implements View.OnClickListener {
    public final NotificationEnvoyerDetailRenvoiView view;

    public RenvoiPushReadDismissListener(NotificationEnvoyerDetailRenvoiView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        NotificationEnvoyerDetailRenvoiView.togglePushLu(view);
        view.dialog.dismiss();
    }
}
