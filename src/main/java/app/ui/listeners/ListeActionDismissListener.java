/*
 * Runs when the settings dialog closes by any path and clears settingsDialogShowing, so the
 * activity can show it again. The log call only records the event.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.util.Log;

import fr.solmetra.messenger.Activity.ListeActionActivity;

public class ListeActionDismissListener implements DialogInterface.OnDismissListener {
    private final ListeActionActivity activity;

    public ListeActionDismissListener(ListeActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Log.e("dismiss","activé");
        activity.settingsDialogShowing = false;
    }
}
