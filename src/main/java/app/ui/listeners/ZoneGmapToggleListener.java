package app.ui.listeners;

import android.view.View;

import fr.solmetra.messenger.Activity.ZoneIncidentActivityGMAP;

/**
 * Listener of {@link fr.solmetra.messenger.Activity.ZoneIncidentActivityGMAP} toggling the zone tracking.
 *
 * When tracking is running, a click stops it ; otherwise, a click starts it again.
 *
 */
public class ZoneGmapToggleListener implements View.OnClickListener {

    public final ZoneIncidentActivityGMAP zoneActivity;

    /**
     * Public constructor for ZoneGmapToggleListener
     *
     * @param zoneActivity The current ZoneIncidentActivity instance
     */
    public ZoneGmapToggleListener(ZoneIncidentActivityGMAP zoneActivity) {
        this.zoneActivity = zoneActivity;
    }

    @Override
    public void onClick(View v) {
        // The tracker's own running flag decides the direction. The activity's tracking state is
        // updated before the tracker is stopped or started, so the UI changes even if stop or
        // start throws.
        if (zoneActivity.zoneTracker.running) {
            zoneActivity.updateTrackingState(false);
            zoneActivity.zoneTracker.stop(false);
        } else {
            zoneActivity.updateTrackingState(true);
            zoneActivity.zoneTracker.start(true);
        }
    }

}
