/*
 * Click handler on the incident-zone map that opens the zone user list. It passes activity.users
 * under the "userList" key and asks for a result with request code 3.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import fr.solmetra.messenger.Activity.ZoneIncident.ListeUtilisateurZoneIncidentView;
import fr.solmetra.messenger.Activity.ZoneIncidentActivityGMAP;

public class OpenUserListListener implements View.OnClickListener {

    public final ZoneIncidentActivityGMAP activity;

    public OpenUserListListener(ZoneIncidentActivityGMAP activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Unlike the other map buttons, this one leaves the blur and the floating menu as they
        // are.
        Intent intent = new Intent(activity, ListeUtilisateurZoneIncidentView.class);
        intent.putExtra("userList", activity.users);
        activity.startActivityForResult(intent, 3);
    }
}
