/*
 * Dismiss handler that turns the discussion view's deleteDialogShown flag back to false whenever
 * the dialog it is set on closes, however it closes.
 */
package app.listeners.view;

import android.content.DialogInterface;

import fr.solmetra.messenger.Activity.ElementView.DiscussionView;

public class DiscussionDeleteDismissListener implements DialogInterface.OnDismissListener {
    public final DiscussionView view;

    public DiscussionDeleteDismissListener(DiscussionView view) {
        this.view = view;
    }

    /**
     * Runs on any dismissal, including buttons, back key or outside tap. This lets the delete
     * dialog be opened again.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        view.deleteDialogShown = false;
    }
}
