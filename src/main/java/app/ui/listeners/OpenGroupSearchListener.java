/*
 * Click handler that flashes the clicked view and then opens the group search screen. It passes
 * the activity's groups under the "List" key and asks for a result with request code 2.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import fr.solmetra.messenger.Activity.Functions.GroupSearch;
import fr.solmetra.messenger.Activity.MiseEnSecuriteActivity;

public class OpenGroupSearchListener implements View.OnClickListener {

    public final MiseEnSecuriteActivity activity;

    public OpenGroupSearchListener(MiseEnSecuriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.app.flashView(v);
        if (!activity.groupsPickerOpen) {
            // Set before the launch, so a quick second tap finds the flag true and starts nothing;
            // this class never clears the flag.
            activity.groupsPickerOpen = true;
            Intent groupSearch = new Intent(activity, GroupSearch.class);
            groupSearch.putExtra("List", activity.groups);
            activity.startActivityForResult(groupSearch, 2);
        }
    }
}
