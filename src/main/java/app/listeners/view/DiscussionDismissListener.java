/*
 * Clears the discussion view's optionsDialogShown flag and logs each time the dialog it is
 * attached to is dismissed, whatever caused the dismissal.
 */
package app.listeners.view;

import android.content.DialogInterface;
import android.util.Log;

import fr.solmetra.messenger.Activity.ElementView.DiscussionView;

public class DiscussionDismissListener implements DialogInterface.OnDismissListener {

    private final DiscussionView view;

    public DiscussionDismissListener(DiscussionView view) {
	    this.view = view;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        Log.e("dismiss", "activé");
        view.optionsDialogShown = false;
    }
}
