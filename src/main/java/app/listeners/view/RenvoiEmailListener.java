/*
 * Calls the static NotificationEnvoyerDetailRenvoiView.toggleEmail for view and leaves view.dialog
 * open. RenvoiEmailDismissListener is the variant that also closes it.
 */
package app.listeners.view;

import android.view.View;

import fr.solmetra.messenger.Activity.ElementView.NotificationEnvoyerDetailRenvoiView;

public class RenvoiEmailListener implements View.OnClickListener {
    public final NotificationEnvoyerDetailRenvoiView view;

    public RenvoiEmailListener(NotificationEnvoyerDetailRenvoiView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        NotificationEnvoyerDetailRenvoiView.toggleEmail(view);
    }
}
