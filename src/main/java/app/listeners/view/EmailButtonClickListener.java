package app.listeners.view;

import android.view.View;

import fr.solmetra.messenger.Activity.ElementView.NotificationEnvoyerDetailRenvoiView;

/**
 * Toggles the e-mail selection, then closes the selection dialog.
 */
public class EmailButtonClickListener implements View.OnClickListener {
    public final NotificationEnvoyerDetailRenvoiView view;

    public EmailButtonClickListener(NotificationEnvoyerDetailRenvoiView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        NotificationEnvoyerDetailRenvoiView.toggleEmail(view);
        view.dialog.dismiss();
    }
}
