/*
 * Flashes the clicked row's layout child, then starts NouvelleNotificationActivity for a result.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import fr.solmetra.messenger.Activity.ListeActionActivity;
import fr.solmetra.messenger.Activity.NouvelleNotificationActivity;
import fr.solmetra.messenger.R;

public class ListeActionNewNotificationListener implements View.OnClickListener {

    public final ListeActionActivity activity;

    public ListeActionNewNotificationListener(ListeActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.app.flashView(view.findViewById(R.id.layout));
        final Intent myIntent = new Intent(activity, NouvelleNotificationActivity.class);
        // Code 3 is shared with the MonCompteMenu launch, so the code alone does not tell which of
        // the two screens returned.
        activity.startActivityForResult(myIntent, 3);
    }
}
