package app.listeners.view;

import android.view.View;

import fr.solmetra.messenger.Activity.ElementView.NotificationEnvoyerDetailRenvoiView;

/**
 * Toggles the read-push selection, then closes the selection dialog.
 */
public class PushLuButtonClickListener implements View.OnClickListener {
    public final NotificationEnvoyerDetailRenvoiView view;

    public PushLuButtonClickListener(NotificationEnvoyerDetailRenvoiView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        NotificationEnvoyerDetailRenvoiView.togglePushLu(view);
        view.dialog.dismiss();
    }
}
