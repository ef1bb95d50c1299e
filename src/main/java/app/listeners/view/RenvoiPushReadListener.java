/*
 * Calls the static NotificationEnvoyerDetailRenvoiView.togglePushLu for view and leaves
 * view.dialog open. RenvoiPushReadDismissListener makes the same call and also closes it.
 */
package app.listeners.view;

import android.view.View;

import fr.solmetra.messenger.Activity.ElementView.NotificationEnvoyerDetailRenvoiView;

public class RenvoiPushReadListener implements View.OnClickListener {
    public final NotificationEnvoyerDetailRenvoiView view;

    public RenvoiPushReadListener(NotificationEnvoyerDetailRenvoiView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        NotificationEnvoyerDetailRenvoiView.togglePushLu(view);
    }
}
