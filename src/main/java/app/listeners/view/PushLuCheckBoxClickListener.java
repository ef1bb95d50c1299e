package app.listeners.view;

import android.view.View;

import fr.solmetra.messenger.Activity.ElementView.NotificationEnvoyerDetailRenvoiView;

/**
 * Toggles the read-push selection from its checkbox icon.
 */
public class PushLuCheckBoxClickListener implements View.OnClickListener {
    public final NotificationEnvoyerDetailRenvoiView view;

    public PushLuCheckBoxClickListener(NotificationEnvoyerDetailRenvoiView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        NotificationEnvoyerDetailRenvoiView.togglePushLu(view);
    }
}
