/*
 * Receives geofence events from location services and acts only on entry into a zone. On entry, it
 * uploads the triggering position through PositionJobService when the "send_gps_position"
 * preference in "config_perso" is on. Errors are logged, and other transitions are ignored.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import lib.messaging.client.core.PositionJobService;

/**
 * Target of the geofence PendingIntent of SessionManager. Entering a zone uploads the position
 * (when sending it is on), so the server can alert about the zone.
 */
public class GeofenceBroadcastReceiver extends BroadcastReceiver
{
    public String tag = "AppGeofencesManager";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        if (event == null || event.hasError())
        {
            // A null event or one with an error is logged with its code, or -1 when there is no
            // event, and then dropped.
            Log.e(tag, "erreur geofence : " + (event != null ? event.getErrorCode() : -1));
            return;
        }
        // Only entry is acted on, which matches the entry-only geofences that SessionManager
        // registers.
        if (event.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_ENTER)
        {
            Location location = event.getTriggeringLocation();
            Log.e(tag, "entrée dans une zone");
            // The preference defaults to false, so no position is sent until it has been turned
            // on.
            if (location != null && context.getSharedPreferences("config_perso", Context.MODE_PRIVATE).getBoolean("send_gps_position", false))
            {
                PositionJobService.sendPosition(context, location);
            }
        }
    }
}
