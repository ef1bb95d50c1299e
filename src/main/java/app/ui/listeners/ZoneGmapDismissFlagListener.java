/*
 * When the dialog it is attached to is dismissed, logs the event, sets locationDialogOpen back to
 * false and turns off the blur on ZoneIncidentActivityGMAP.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.util.Log;

import fr.solmetra.messenger.Activity.ZoneIncidentActivityGMAP;

public class ZoneGmapDismissFlagListener implements DialogInterface.OnDismissListener {

    public final ZoneIncidentActivityGMAP gmap;

    public ZoneGmapDismissFlagListener(ZoneIncidentActivityGMAP gmap) {
        this.gmap = gmap;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Log.e("dismiss", "activé");
        gmap.locationDialogOpen = false;
        gmap.setBlurred(false);
    }
}
