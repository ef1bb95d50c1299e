/*
 * Close button of view.dialog in NotificationEnvoyerDetailRenvoiView: a click only dismisses the
 * dialog and changes no channel selection.
 */
package app.listeners.view;

import android.view.View;

import fr.solmetra.messenger.Activity.ElementView.NotificationEnvoyerDetailRenvoiView;

public class RenvoiDismissListener implements View.OnClickListener {
    public final NotificationEnvoyerDetailRenvoiView view;

    public RenvoiDismissListener(NotificationEnvoyerDetailRenvoiView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.dialog.dismiss();
    }
}
