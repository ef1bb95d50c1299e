/*
 * Runnable that sets positionRequested on the given activity and then calls sendPosition(), except
 * on an activity whose simple class name is AccueilActivity, where only the flag is set.
 */
package app.activity;

public class DeferredPositionTask implements Runnable
{
    public final BaseActivity activity;

    public DeferredPositionTask(BaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.positionRequested = true;
        if(activity.getClass().getSimpleName().equals("AccueilActivity"))
            return;
        activity.sendPosition();
    }
}
