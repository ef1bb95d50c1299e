/*
 * Cancel button of view.renameDialog in DiscussionView: a click only dismisses the dialog and
 * sends nothing to the server.
 */
package app.listeners.view;

import android.view.View;

import fr.solmetra.messenger.Activity.ElementView.DiscussionView;

public class DiscussionCancelListener implements View.OnClickListener {
    public final DiscussionView view;

    public DiscussionCancelListener(DiscussionView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.renameDialog.dismiss();
    }
}
