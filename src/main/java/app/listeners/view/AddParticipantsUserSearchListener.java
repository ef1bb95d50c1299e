package app.listeners.view;

import android.content.Intent;
import android.view.View;

import fr.solmetra.messenger.Activity.ElementView.AjouterParticipants;
import fr.solmetra.messenger.Activity.Functions.UserSearch;

/**
 * Listener of the searching button for the users.
 * <p>
 * This listener manages the searching button for the users and lead to the UserSearch activity.
 *
 */
public class AddParticipantsUserSearchListener implements View.OnClickListener {

    public final AjouterParticipants participants;

    /**
     * Public constructor for AddParticipantsUserSearchListener.
     *
     * @param participants the current AjouterParticipants instance
     */
    public AddParticipantsUserSearchListener(AjouterParticipants participants) {
        this.participants = participants;
    }

    @Override
    public void onClick(View v) {
        participants.app.flashView(v);
        // participantsPickerPending stops a second click from opening another UserSearch. It is not
        // cleared here, so the button does nothing until something resets it. Request code 1 marks
        // the user search, and 2 marks the group search.
        if (!participants.participantsPickerPending) {
            participants.participantsPickerPending = true;
            Intent UserSearch = new Intent(participants, UserSearch.class);
            UserSearch.putExtra("List", participants.participants);
            participants.startActivityForResult(UserSearch, 1);
        }
    }

}
