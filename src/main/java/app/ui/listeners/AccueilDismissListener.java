package app.ui.listeners;

import android.content.DialogInterface;

import fr.solmetra.messenger.Activity.AccueilActivity;

/**
 * Clears the activity's errorShown flag on every dismissal of the dialog it is attached to,
 * whether by button or cancel.
 */
public class AccueilDismissListener implements DialogInterface.OnDismissListener {
    private final AccueilActivity activity;
    public AccueilDismissListener(AccueilActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.errorShown = false;
    }
}
