package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import fr.solmetra.messenger.Activity.ZoneIncident.ListeUtilisateurZoneIncidentView;
import fr.solmetra.messenger.Activity.ZoneIncidentActivityOSM;

public class ZoneUserListClickListener implements View.OnClickListener {
    private final ZoneIncidentActivityOSM activity;

    public ZoneUserListClickListener(ZoneIncidentActivityOSM activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ListeUtilisateurZoneIncidentView.class);
        intent.putExtra("userList", activity.userPositions);
        // Request code 3 identifies this result in the activity. userPositions travels as an Intent
        // extra, so its type must be storable in one.
        activity.startActivityForResult(intent, 3);
    }
}
