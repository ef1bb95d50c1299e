/*
 * Keeps the user's incident zones in a local SQLite table and turns them into location-service
 * geofences. saveZones replaces the table rows from a JSON array, and loadZones reads the rows
 * back and registers one entry geofence per row. clearSession unregisters the geofences and
 * empties the table. Every add and remove goes through one cached PendingIntent aimed at
 * GeofenceBroadcastReceiver, and this object is the completion listener, logging each outcome with
 * pendingAction. The database helper sits in a static field so all instances share one open
 * connection.
 */
package app.core;

import android.Manifest;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Session and geofence manager. The incident zones of the user (login Data.Zones or push Zones)
 * are kept in the table "zones" of its own database, and a geofence is registered for each of
 * them; entering a zone reaches GeofenceBroadcastReceiver. clearSession removes both on logout.
 */
public class SessionManager implements OnCompleteListener<Void>
{
    public enum Action
    {
        NONE, ADD, REMOVE
    }

    public static final String TAG = "AppGeofencesManager";

    public Context context;
    /**
     * Records which request onComplete is reporting on; it is set just before each add or remove
     * and reset to NONE on completion.
     */
    public Action pendingAction = Action.NONE;
    public GeofencingClient geofencingClient;
    public GeofenceDatabase geofenceDatabase;
    public PendingIntent geofencePendingIntent;
    /** The zone database, opened once for the whole app rather than once per screen. */
    private static GeofenceDatabase openDatabase;

    public SessionManager(Context context)
    {
        this.context = context;
        this.geofencingClient = LocationServices.getGeofencingClient(context);
        Context application = context.getApplicationContext();
        // A new helper is opened only on the first call or when the application context differs,
        // so later instances reuse the same open database.
        if (openDatabase == null || openDatabase.application != application)
        {
            openDatabase = new GeofenceDatabase(application);
        }
        this.geofenceDatabase = openDatabase;
    }

    /**
     * Logout: the geofences are removed and the stored zones deleted.
     */
    public void clearSession()
    {
        // Removing geofences is only attempted with the fine location permission; without it only
        // the table is cleared.
        if (hasLocationPermission())
        {
            pendingAction = Action.REMOVE;
            geofencingClient.removeGeofences(getGeofencePendingIntent()).addOnCompleteListener(this);
        }
        // The table is emptied straight away, without waiting for the removal task to complete or
        // succeed.
        geofenceDatabase.database.delete("zones", null, null);
    }

    /**
     * Replaces the stored zones with the given ones. Each entry needs Id, Adresse ("lat,lng") and
     * Rayon (metres); an entry that cannot be read is skipped.
     */
    public void saveZones(JSONArray zones)
    {
        SQLiteDatabase database = geofenceDatabase.database;
        // The delete and all inserts share one transaction, so the old zones are gone only if the
        // new set commits; without setTransactionSuccessful before endTransaction everything is
        // rolled back.
        database.beginTransaction();
        try
        {
            database.delete("zones", null, null);
            for (int i = 0; i < zones.length(); i++)
            {
                try
                {
                    JSONObject zone = zones.getJSONObject(i);
                    // Adresse is split at commas, so "45.5, 4.8" gives latitude 45.5 and longitude
                    // 4.8 after trimming; a value with no comma fails on position[1] and that zone
                    // is skipped.
                    String[] position = zone.getString("Adresse").split(",");
                    ContentValues values = new ContentValues();
                    values.put("id", zone.getString("Id"));
                    values.put("latitude", Double.parseDouble(position[0].trim()));
                    values.put("longitude", Double.parseDouble(position[1].trim()));
                    values.put("radius", zone.getDouble("Rayon"));
                    // Since id is the primary key, CONFLICT_REPLACE keeps the last of two entries
                    // that share an Id.
                    database.insertWithOnConflict("zones", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                catch (Exception e)
                {
                    // Catching per entry means one unreadable zone does not abort the transaction,
                    // and the other zones are still stored.
                    Log.e(TAG, "zone illisible : " + e.getMessage());
                }
            }
            database.setTransactionSuccessful();
        }
        finally
        {
            database.endTransaction();
        }
    }

    /**
     * Registers a geofence (entry) for every stored zone, replacing the ones registered before.
     * Without the fine location permission nothing is registered.
     */
    public void loadZones()
    {
        if (!hasLocationPermission())
        {
            Log.e(TAG, "ACCESS_FINE_LOCATION : autorisation refusé");
            return;
        }
        ArrayList<Geofence> geofences = new ArrayList<>();
        // Each row's id becomes the geofence request id, so geofences can be told apart by zone
        // id.
        Cursor cursor = geofenceDatabase.database.query("zones", new String[]{"id", "latitude", "longitude", "radius"}, null, null, null, null, null);
        try
        {
            while (cursor.moveToNext())
            {
                geofences.add(new Geofence.Builder()
                        .setRequestId(cursor.getString(0))
                        .setCircularRegion(cursor.getDouble(1), cursor.getDouble(2), (float) cursor.getDouble(3))
                        .setExpirationDuration(Geofence.NEVER_EXPIRE)
                        .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                        .build());
            }
        }
        finally
        {
            cursor.close();
        }
        try
        {
            // The zones of a former list are dropped first.
            geofencingClient.removeGeofences(getGeofencePendingIntent());
            // With no stored zones, the removal above still runs and no geofence is left
            // registered.
            if (!geofences.isEmpty())
            {
                GeofencingRequest request = new GeofencingRequest.Builder()
                        .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                        .addGeofences(geofences)
                        .build();
                pendingAction = Action.ADD;
                geofencingClient.addGeofences(request, getGeofencePendingIntent()).addOnCompleteListener(this);
            }
        }
        catch (SecurityException e)
        {
            // Thrown if the permission is lost between the check and the call; the error is only
            // logged.
            Log.e(TAG, "ACCESS_FINE_LOCATION : " + e.getMessage());
        }
    }

    public boolean hasLocationPermission()
    {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The same PendingIntent is used to add and to remove the geofences.
     */
    public PendingIntent getGeofencePendingIntent()
    {
        // Built once and cached, so removal uses the same PendingIntent that was used to add.
        if (geofencePendingIntent == null)
        {
            Intent intent = new Intent(context, GeofenceBroadcastReceiver.class);
            // FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take this intent's
            // extras instead of creating another.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            {
                // Location services fill the intent in, so it has to stay mutable.
                flags |= PendingIntent.FLAG_MUTABLE;
            }
            geofencePendingIntent = PendingIntent.getBroadcast(context, 0, intent, flags);
        }
        return geofencePendingIntent;
    }

    @Override
    public void onComplete(Task<Void> task)
    {
        if (task.isSuccessful())
        {
            // Success and failure are both logged at error level, prefixed with the action that
            // finished.
            Log.e(TAG, pendingAction + " : geofences mis à jour");
        }
        else
        {
            Log.e(TAG, pendingAction + " : échec " + (task.getException() != null ? task.getException().getMessage() : ""));
        }
        pendingAction = Action.NONE;
    }

    /**
     * Holder of the zone database; the table "zones" keeps one row per zone.
     */
    public static class GeofenceDatabase extends SQLiteOpenHelper
    {
        /**
         * Opened writable in the constructor and kept open for the lifetime of the helper.
         */
        public SQLiteDatabase database;
        /**
         * Compared by SessionManager to decide whether the shared helper can be reused.
         */
        public final Context application;

        public GeofenceDatabase(Context context)
        {
            // Schema version 1; raising it runs onUpgrade, which drops the table, so stored zones
            // are lost until the next saveZones.
            super(context, "geofences.db", null, 1);
            application = context;
            database = getWritableDatabase();
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // The id primary key allows one row per zone id.
            db.execSQL("CREATE TABLE zones (id TEXT PRIMARY KEY, latitude REAL, longitude REAL, radius REAL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            db.execSQL("DROP TABLE IF EXISTS zones");
            onCreate(db);
        }
    }
}
