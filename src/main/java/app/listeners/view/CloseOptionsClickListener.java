/*
 * Dismisses the dialog held in the notification view's dialog field on click, so that field must
 * be set before any click.
 */
package app.listeners.view;

import android.view.View;

import fr.solmetra.messenger.Activity.ElementView.NotificationRecuView;

public class CloseOptionsClickListener implements View.OnClickListener {

    private final NotificationRecuView view;

    public CloseOptionsClickListener(NotificationRecuView view) {
	    this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.dialog.dismiss();
    }
}
