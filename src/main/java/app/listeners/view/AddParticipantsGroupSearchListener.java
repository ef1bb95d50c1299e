package app.listeners.view;

import android.content.Intent;
import android.view.View;

import fr.solmetra.messenger.Activity.ElementView.AjouterParticipants;
import fr.solmetra.messenger.Activity.Functions.GroupSearch;

/**
 * Listener of the searching button for the groups.
 * <p>
 * This listener manages the searching button for the groups and lead to the GroupSearch activity.
 *
 */
public class AddParticipantsGroupSearchListener implements View.OnClickListener {

    public final AjouterParticipants participants;

    public AddParticipantsGroupSearchListener(AjouterParticipants participants) {
        this.participants = participants;
    }

    @Override
    public void onClick(View v) {
        participants.app.flashView(v);
        // groupsPickerPending stops a second click from opening another GroupSearch. It is not
        // cleared here. Request code 2 marks the group search, and 1 marks the user search.
        if (!participants.groupsPickerPending) {
            participants.groupsPickerPending = true;
            Intent groupSearch = new Intent(participants, GroupSearch.class);
            groupSearch.putExtra("List", participants.groups);
            participants.startActivityForResult(groupSearch, 2);
        }
    }

}
