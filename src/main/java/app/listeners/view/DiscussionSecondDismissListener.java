package app.listeners.view;

import android.content.DialogInterface;

import fr.solmetra.messenger.Activity.ElementView.DiscussionView;

public class DiscussionSecondDismissListener implements DialogInterface.OnDismissListener {
    public final DiscussionView view;

    public DiscussionSecondDismissListener(DiscussionView view) {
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
