/*
 * Opens the GroupSearch picker with the activity's current groups as the "List" extra, awaiting
 * its result under request code 2.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import fr.solmetra.messenger.Activity.Functions.GroupSearch;
import fr.solmetra.messenger.Activity.NouvelleNotificationActivity;

public class GroupSearchClickListener implements View.OnClickListener {
    private final NouvelleNotificationActivity activity;

    public GroupSearchClickListener(NouvelleNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        activity.app.onClicSon(view);
        // The flag stops a double tap from starting two pickers. Once set, later clicks only play
        // the sound until something resets groupsPickerOpen.
        if (!activity.groupsPickerOpen) {
            activity.groupsPickerOpen = true;
            Intent intent = new Intent(activity, GroupSearch.class);
            intent.putExtra("List", activity.groups);
            activity.startActivityForResult(intent, 2);
        }
    }
}
