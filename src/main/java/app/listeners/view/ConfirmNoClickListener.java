/*
 * Records the answer "Non" on the notification view. It then checks GPS and sends the answer only
 * when GPS position sending is on; otherwise it shows the GPS-disabled dialog, and the answer
 * stays stored but unsent.
 */
package app.listeners.view;

import android.view.View;

import fr.solmetra.messenger.Activity.ElementView.NotificationRecuView;

public class ConfirmNoClickListener implements View.OnClickListener {

    private final NotificationRecuView view;

    public ConfirmNoClickListener(NotificationRecuView view) {
	    this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.response = "Non";
        if (view.app.sendGpsPosition) {
            view.app.checkGps(true, true);
            view.sendResponse();
        } else {
            view.app.showGpsDisabledDialog();
        }
    }
}
