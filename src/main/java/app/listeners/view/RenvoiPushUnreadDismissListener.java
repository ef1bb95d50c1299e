/*
 * Calls the static togglePushNonLu for view, then dismisses view.dialog, so the toggle runs before
 * the dialog closes. It works on the PushNonLu channel, not the PushLu one.
 */
package app.listeners.view;

import android.view.View;

import fr.solmetra.messenger.Activity.ElementView.NotificationEnvoyerDetailRenvoiView;

public class RenvoiPushUnreadDismissListener implements View.OnClickListener {
    public final NotificationEnvoyerDetailRenvoiView view;
    public RenvoiPushUnreadDismissListener(NotificationEnvoyerDetailRenvoiView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        NotificationEnvoyerDetailRenvoiView.togglePushNonLu(view);
        view.dialog.dismiss();
    }
}
