/*
 * Flashes the clicked item for feedback, then starts MiseEnSecuriteActivity for a result under
 * request code 7.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import fr.solmetra.messenger.Activity.ListeActionActivity;
import fr.solmetra.messenger.Activity.MiseEnSecuriteActivity;
import fr.solmetra.messenger.R;

public class ListeActionMiseEnSecuriteListener implements View.OnClickListener {

    public final ListeActionActivity activity;

    public ListeActionMiseEnSecuriteListener(ListeActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The flash targets the child with id layout inside the clicked view, not the clicked view
        // itself.
        activity.app.flashView(view.findViewById(R.id.layout));
        final Intent myIntent = new Intent(activity, MiseEnSecuriteActivity.class);
        activity.startActivityForResult(myIntent, 7);
    }
}
