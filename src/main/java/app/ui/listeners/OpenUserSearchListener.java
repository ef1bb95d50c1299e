/*
 * Click handler that flashes the clicked view and then opens the user search screen. It passes the
 * activity's users under the "List" key and asks for a result with request code 1.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import fr.solmetra.messenger.Activity.Functions.UserSearch;
import fr.solmetra.messenger.Activity.MiseEnSecuriteActivity;

public class OpenUserSearchListener implements View.OnClickListener {

    public final MiseEnSecuriteActivity activity;

    public OpenUserSearchListener(MiseEnSecuriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.app.flashView(v);
        if (!activity.usersPickerOpen) {
            // Set before the launch, so a repeated tap finds the flag true and opens no second
            // picker; this class never clears the flag.
            activity.usersPickerOpen = true;
            Intent usersSearch = new Intent(activity, UserSearch.class);
            usersSearch.putExtra("List", activity.users);
            activity.startActivityForResult(usersSearch, 1);
        }
    }
}
