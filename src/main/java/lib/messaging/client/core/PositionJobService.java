/*
 * Job started through JobScheduleHelper. It checks the tracking preferences and the location
 * permission, asks the fused location client for the last known position, and uploads it through
 * sendPosition. The job stays open until the location callback calls jobFinished, so the work
 * continues after onStartJob returns.
 */
package lib.messaging.client.core;

import android.Manifest;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.core.HttpRequestTask;
import app.model.HttpRequest;

/**
 * Job of JobScheduleHelper: while position sending and GPS tracking are on, it uploads the last
 * known position to /api/users/updatePosition.
 */
public class PositionJobService extends JobService
{
    public static final String UPDATE_POSITION_PATH = "/api/users/updatePosition";
    public String tag = PositionJobService.class.getSimpleName();

    @Override
    public boolean onStartJob(final JobParameters params)
    {
        SharedPreferences personal = getSharedPreferences("config_perso", Context.MODE_PRIVATE);
        // Both preferences must be on and fine location must be granted; returning false tells the
        // system no work remains.
        if (!personal.getBoolean("send_gps_position", false) || !personal.getBoolean("tracking_gps", false)
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            Log.e(tag, "position non envoyée");
            return false;
        }
        try
        {
            LocationServices.getFusedLocationProviderClient(this).getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>()
            {
                @Override
                public void onComplete(Task<Location> task)
                {
                    // A null last location, for example when none is known yet, sends nothing but
                    // still ends the job.
                    if (task.isSuccessful() && task.getResult() != null)
                    {
                        sendPosition(PositionJobService.this, task.getResult());
                    }
                    // Passing false asks for no retry; the next period runs the job again.
                    jobFinished(params, false);
                }
            });
        }
        catch (SecurityException e)
        {
            Log.e(tag, "localisation refusée");
            return false;
        }
        // Returning true keeps the job alive until jobFinished is called in the callback above.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params)
    {
        // Returning false means a job stopped by the system is not rescheduled early.
        return false;
    }

    /**
     * POSTs Token and Position ("lat,lng") to the server of the "parametres" preferences.
     */
    public static void sendPosition(Context context, Location location)
    {
        SharedPreferences settings = context.getSharedPreferences("parametres", Context.MODE_PRIVATE);
        // The URL is protocol + server_url + path, all read from "parametres", a different
        // preferences file from the "config_perso" flags checked above.
        HttpRequest request = new HttpRequest(settings.getString("protocol", "") + settings.getString("server_url", "") + UPDATE_POSITION_PATH);
        request.addParam("Token", settings.getString("Token", ""));
        // Latitude 48.85 and longitude 2.35, for example, give "48.85,2.35".
        request.addParam("Position", location.getLatitude() + "," + location.getLongitude());
        new HttpRequestTask(context).execute(request);
    }
}
