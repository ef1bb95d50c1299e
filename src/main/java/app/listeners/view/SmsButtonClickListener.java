package app.listeners.view;

import android.view.View;

import fr.solmetra.messenger.Activity.ElementView.NotificationEnvoyerDetailRenvoiView;

/**
 * Toggles the SMS selection, then closes the selection dialog.
 */
public class SmsButtonClickListener implements View.OnClickListener {
    public final NotificationEnvoyerDetailRenvoiView view;

    public SmsButtonClickListener(NotificationEnvoyerDetailRenvoiView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        NotificationEnvoyerDetailRenvoiView.toggleSms(view);
        view.dialog.dismiss();
    }
}
