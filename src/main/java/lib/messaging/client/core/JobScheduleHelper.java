/*
 * Wraps the system JobScheduler to start and stop periodic jobs that run PositionJobService
 * whenever any network is available, and logs whether scheduling succeeded.
 */
package lib.messaging.client.core;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

/**
 * Schedules and cancels the periodic position jobs (ids 777 and 778) run by PositionJobService.
 */
public class JobScheduleHelper
{
    public String tag = JobScheduleHelper.class.getSimpleName();
    public Context context;
    public JobScheduler scheduler;

    public JobScheduleHelper(Context context)
    {
        this.context = context;
        this.scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    /**
     * Runs the job every periodMs. A non-zero offsetMs shifts it inside each period: it may only
     * run from offsetMs after the start of the period.
     */
    public void schedule(int jobId, long periodMs, long offsetMs)
    {
        JobInfo.Builder builder = new JobInfo.Builder(jobId, new ComponentName(context, PositionJobService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        // The flex window sits at the end of each period. With a 60-minute period and a 20-minute
        // offset, flex is 40 minutes, so the job may run between minute 20 and minute 60. An
        // offset of 0, or one not below the period, falls back to the plain period.
        if (offsetMs > 0 && offsetMs < periodMs)
        {
            builder.setPeriodic(periodMs, periodMs - offsetMs);
        }
        else
        {
            builder.setPeriodic(periodMs);
        }
        // Scheduling an id that already exists replaces that job.
        int result = scheduler.schedule(builder.build());
        Log.e(tag, "job " + jobId + (result == JobScheduler.RESULT_SUCCESS ? " planifié" : " non planifié"));
    }

    public void cancel(int jobId)
    {
        scheduler.cancel(jobId);
        Log.e(tag, "job " + jobId + " annulé");
    }
}
