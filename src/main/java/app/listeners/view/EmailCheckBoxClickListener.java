package app.listeners.view;

import android.view.View;

import fr.solmetra.messenger.Activity.ElementView.NotificationEnvoyerDetailRenvoiView;

/**
 * Toggles the e-mail selection from its checkbox icon.
 */
public class EmailCheckBoxClickListener implements View.OnClickListener {
    public final NotificationEnvoyerDetailRenvoiView view;

    public EmailCheckBoxClickListener(NotificationEnvoyerDetailRenvoiView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        NotificationEnvoyerDetailRenvoiView.toggleEmail(view);
    }
}
