/*
 * Checks that the zones kept for geofencing in the local zones table are first filled by the login
 * and then replaced by the zones carried in a push message. The push is fed straight into the
 * messaging service's onMessageReceived, and stored reads the table back as a short string that
 * can be compared in one assertion.
 */
package fr.solmetra.messenger.zones;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.core.SessionManager;
import fr.solmetra.messenger.Services.MyFirebaseMessagingService;

public class StoredZonesTest extends ZonesTestSupport
{
    @Test
    public void zonesOfTheLoginAndOfAPushAreStoredForTheGeofences()
    {
        // Fine location is granted before the login runs, so the permission is already in force
        // when the zones are saved.
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        login("jdupont", "secret");
        // The login leaves two zones, ordered by id.
        assertEquals("1:45.7609,4.859,500.0|2:45.763,4.8316,1000.0", stored());

        Bundle push = new Bundle();
        push.putString("Zones", "[{\"Id\":7,\"Adresse\":\"48.8566,2.3522\",\"Rayon\":250,\"Note\":\"Paris\"}]");
        // Only the pushed zone remains afterwards, so a push replaces the stored zones rather than
        // adding to them.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(push));
        assertEquals("7:48.8566,2.3522,250.0", stored());
    }

    /**
     * Rows come out in id order as "id:latitude,longitude,radius", joined by "|". The values are
     * read with getDouble, so a radius of 250 prints as 250.0, and an empty table gives an empty
     * string.
     */
    private String stored()
    {
        StringBuilder rows = new StringBuilder();
        try (Cursor cursor = new SessionManager(context).geofenceDatabase.database.query("zones", new String[] {"id", "latitude", "longitude", "radius"}, null, null, null, null, "id"))
        {
            while (cursor.moveToNext())
                rows.append(rows.length() == 0 ? "" : "|").append(cursor.getString(0)).append(':').append(cursor.getDouble(1)).append(',').append(cursor.getDouble(2)).append(',').append(cursor.getDouble(3));
        }
        return rows.toString();
    }
}
