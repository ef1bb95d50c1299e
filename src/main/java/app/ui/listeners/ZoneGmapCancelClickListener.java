package app.ui.listeners;

import android.view.View;

import fr.solmetra.messenger.Activity.ZoneIncidentActivityGMAP;

public class ZoneGmapCancelClickListener implements View.OnClickListener {

    public final ZoneIncidentActivityGMAP gmap;

    public ZoneGmapCancelClickListener(ZoneIncidentActivityGMAP gmap) {
        this.gmap = gmap;
    }

    @Override
    public void onClick(View view) {
        // This only closes dialog. No request is sent.
        gmap.dialog.dismiss();
    }
}
