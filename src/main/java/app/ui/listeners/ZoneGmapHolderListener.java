package app.ui.listeners;

import fr.solmetra.messenger.Activity.ZoneIncidentActivityGMAP;

/**
 * This holds the activity only and declares no methods of its own.
 */
public class ZoneGmapHolderListener implements c.e.a.b.k.b_2.h_2 {

    public final ZoneIncidentActivityGMAP gmap;

    public ZoneGmapHolderListener(ZoneIncidentActivityGMAP gmap) {
        this.gmap = gmap;
    }
}
