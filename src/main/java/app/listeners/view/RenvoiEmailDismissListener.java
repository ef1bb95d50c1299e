/*
 * Calls the static toggleEmail for view, then dismisses view.dialog. RenvoiEmailListener makes the
 * same call but leaves the dialog open.
 */
package app.listeners.view;

import android.view.View;

import fr.solmetra.messenger.Activity.ElementView.NotificationEnvoyerDetailRenvoiView;

public class RenvoiEmailDismissListener implements View.OnClickListener {
    public final NotificationEnvoyerDetailRenvoiView view;

    public RenvoiEmailDismissListener(NotificationEnvoyerDetailRenvoiView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        NotificationEnvoyerDetailRenvoiView.toggleEmail(view);
        view.dialog.dismiss();
    }
}
