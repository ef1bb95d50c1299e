/*
 * Keeps the participants view's deleteDialogOpen flag in step with the delete popup by clearing
 * it, after a log line, each time that popup is dismissed.
 */
package app.listeners.view;

import android.content.DialogInterface;
import android.util.Log;

import fr.solmetra.messenger.Activity.ElementView.ListeParticipantsDiscussionView;

public class ParticipantsDismissListener implements DialogInterface.OnDismissListener {

    private final ListeParticipantsDiscussionView view;

    public ParticipantsDismissListener(ListeParticipantsDiscussionView view) {
	    this.view = view;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        Log.e("dismiss", "activé");
        // Resets deleteDialogOpen on every dismissal, whatever closed the popup.
        view.deleteDialogOpen = false;
    }
}
