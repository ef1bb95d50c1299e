/*
 * Flashes the tapped view as feedback, then opens the notification's link with an ACTION_VIEW
 * intent; the link is parsed as given, with no server prefix added.
 */
package app.listeners.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import fr.solmetra.messenger.Activity.ElementView.NotificationRecuView;

public class OpenLinkClickListener implements View.OnClickListener {

    private final NotificationRecuView view;

    public OpenLinkClickListener(NotificationRecuView view) {
	    this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.app.flashView(v);
        view.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(view.notification.link)));
    }
}
