/*
 * Click handler that counts taps in the activity's requestCounter and, on the tenth tap, shows a
 * toast and sets the static ActivityHelper.debugMode flag.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.Toast;

import app.core.ActivityHelper;

import fr.solmetra.messenger.Activity.AccueilActivity;
import fr.solmetra.messenger.R;

public class DebugModeListener implements View.OnClickListener {

    public final AccueilActivity activity;

    public DebugModeListener(AccueilActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestCounter++;
        // An equality test, so only the tap that brings the counter to exactly 10 fires; taps 11
        // onward change nothing, and the flag is not set back here.
        if (activity.requestCounter == 10) {
            Toast.makeText(activity, R.string.message_debug_mode_activated, Toast.LENGTH_SHORT).show();
            ActivityHelper.debugMode = true;
        }
    }
}
