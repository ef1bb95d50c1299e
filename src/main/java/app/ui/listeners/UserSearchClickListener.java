/*
 * Opens the UserSearch picker with the activity's current users as the "List" extra, awaiting its
 * result under request code 1.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import fr.solmetra.messenger.Activity.Functions.UserSearch;
import fr.solmetra.messenger.Activity.NouvelleNotificationActivity;

public class UserSearchClickListener implements View.OnClickListener {
    private final NouvelleNotificationActivity activity;

    public UserSearchClickListener(NouvelleNotificationActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {

        activity.app.onClicSon(v);
        // The flag stops a double tap from starting two pickers. Once set, later clicks only play
        // the sound until something resets usersPickerOpen.
        if (!activity.usersPickerOpen) {
            activity.usersPickerOpen = true;
            Intent intent=new Intent(activity, UserSearch.class);
            intent.putExtra("List",activity.users);
            activity.startActivityForResult(intent,1);
        }
    }
}
