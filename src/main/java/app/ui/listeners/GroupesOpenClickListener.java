/*
 * Starts GroupesDeDiscussionsActivity from ListeActionActivity with request code 8, so the result
 * returns to the activity tagged 8.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import fr.solmetra.messenger.Activity.GroupesDeDiscussionsActivity;
import fr.solmetra.messenger.Activity.ListeActionActivity;

public class GroupesOpenClickListener implements View.OnClickListener {
    private final ListeActionActivity activity;

    public GroupesOpenClickListener(ListeActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, GroupesDeDiscussionsActivity.class);
        // No open flag guards this launch, unlike the picker listeners.
        activity.startActivityForResult(intent, 8);
    }
}
