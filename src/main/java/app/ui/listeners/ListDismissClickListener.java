/*
 * Closes the activity's settingsDialog on click. Dismissal then runs any dismiss listener the
 * dialog carries.
 */
package app.ui.listeners;

import android.view.View;

import fr.solmetra.messenger.Activity.ListeActionActivity;

public class ListDismissClickListener implements View.OnClickListener {
    private final ListeActionActivity activity;

    public ListDismissClickListener(ListeActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.settingsDialog.dismiss();
    }
}
