package app.listeners.view;

import android.view.View;

import fr.solmetra.messenger.Activity.ElementView.DiscussionView;

public class DiscussionCloseDialogListener implements View.OnClickListener {
    public final DiscussionView view;

    public DiscussionCloseDialogListener(DiscussionView view) {
        this.view = view;
    }

    /**
     * Only dismisses deleteDialog. Clearing deleteDialogShown is left to a dismiss listener.
     */
    @Override
    public void onClick(View v) {
        view.deleteDialog.dismiss();
    }
}
