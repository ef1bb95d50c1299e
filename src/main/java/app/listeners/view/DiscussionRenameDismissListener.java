/*
 * Dismiss handler for a discussion's rename dialog, the counterpart of
 * DiscussionDeleteDismissListener, which sets renameDialogShown back to false.
 */
package app.listeners.view;

import android.content.DialogInterface;

import fr.solmetra.messenger.Activity.ElementView.DiscussionView;

public class DiscussionRenameDismissListener implements DialogInterface.OnDismissListener {
    public final DiscussionView view;

    public DiscussionRenameDismissListener(DiscussionView view) {
        this.view = view;
    }

    /**
     * Runs on any dismissal of the rename dialog. Clearing renameDialogShown lets the dialog be
     * opened again.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        view.renameDialogShown = false;
    }
}
