/*
 * Decides how an alert is raised on click. Without telephony support, or with an empty phone
 * number, it calls ListeActionActivity.sendAlert directly; otherwise it shows the activity's alert
 * dialog.
 */
package app.ui.listeners;

import android.view.View;

import fr.solmetra.messenger.Activity.ListeActionActivity;

public class ListeActionConfirmListener implements View.OnClickListener {

    public final ListeActionActivity activity;

    public ListeActionConfirmListener(ListeActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.app.hasTelephony() || activity.phoneNumber.isEmpty()) {
            ListeActionActivity.sendAlert(activity);
        } else {
            activity.showAlertDialog();
        }
    }
}
