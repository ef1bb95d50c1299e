package app.ui.listeners;

import fr.solmetra.messenger.Activity.ZoneIncidentActivityGMAP;

/**
 * This holds the activity only and declares no methods of its own.
 */
public class ZoneGmapStubListener implements c.e.a.b.k.b_2.g_2 {

    public final ZoneIncidentActivityGMAP gmap;

    public ZoneGmapStubListener(ZoneIncidentActivityGMAP gmap) {
        this.gmap = gmap;
    }
}
