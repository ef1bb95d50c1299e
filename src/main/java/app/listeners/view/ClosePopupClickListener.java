/*
 * Closes the participants view's deleteDialog on click, so that dialog must already exist; the
 * clicked view argument is ignored.
 */
package app.listeners.view;

import android.view.View;

import fr.solmetra.messenger.Activity.ElementView.ListeParticipantsDiscussionView;

public class ClosePopupClickListener implements View.OnClickListener {

    private final ListeParticipantsDiscussionView view;

    public ClosePopupClickListener(ListeParticipantsDiscussionView view) {
	    this.view = view;
    }

    @Override
    public void onClick(View view) {
        this.view.deleteDialog.dismiss();
    }
}
