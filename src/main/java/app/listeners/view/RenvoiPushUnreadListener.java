/*
 * Click listener bound at construction to one NotificationEnvoyerDetailRenvoiView, whose
 * push-unread toggle it runs on every tap.
 */
package app.listeners.view;

import android.view.View;

import fr.solmetra.messenger.Activity.ElementView.NotificationEnvoyerDetailRenvoiView;

/**
 * Forwards the click to the static togglePushNonLu handler, passing the resend view rather than the
 * clicked widget.
 */
public class RenvoiPushUnreadListener implements View.OnClickListener {

    private final NotificationEnvoyerDetailRenvoiView view;

    public RenvoiPushUnreadListener(NotificationEnvoyerDetailRenvoiView view) {
	    this.view = view;
    }

    @Override
    public void onClick(View view) {
        // The click parameter, also named view, shadows the field, so this.view is needed to pass
        // the resend view.
        NotificationEnvoyerDetailRenvoiView.togglePushNonLu(this.view);
    }
}
