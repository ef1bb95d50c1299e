/*
 * Closes the discussion view's optionsDialog on click; the clicked view parameter shadows the
 * field, hence the explicit this.view.
 */
package app.listeners.view;

import android.view.View;

import fr.solmetra.messenger.Activity.ElementView.DiscussionView;

public class DismissDialogClickListener implements View.OnClickListener {

    private final DiscussionView view;

    public DismissDialogClickListener(DiscussionView view) {
	    this.view = view;
    }

    @Override
    public void onClick(View view) {
        this.view.optionsDialog.dismiss();
    }
}
