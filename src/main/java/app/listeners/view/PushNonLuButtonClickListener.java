package app.listeners.view;

import android.view.View;

import fr.solmetra.messenger.Activity.ElementView.NotificationEnvoyerDetailRenvoiView;

/**
 * Toggles the unread-push selection, then closes the selection dialog.
 */
public class PushNonLuButtonClickListener implements View.OnClickListener {
    public final NotificationEnvoyerDetailRenvoiView view;

    public PushNonLuButtonClickListener(NotificationEnvoyerDetailRenvoiView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        NotificationEnvoyerDetailRenvoiView.togglePushNonLu(view);
        view.dialog.dismiss();
    }
}
