/*
 * Click listener that starts a view intent on the home activity's defaultUrl, so the system picks
 * the app that opens the address.
 */
package app.ui.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import fr.solmetra.messenger.Activity.AccueilActivity;

/**
 * Opens the activity's defaultUrl, the address shown in app_url, in the browser.
 */
public class AppUrlClickListener implements View.OnClickListener {

    public final AccueilActivity activity;

    public AppUrlClickListener(AccueilActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // defaultUrl is read at click time, so a value changed after the listener was made is
        // used.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.defaultUrl));
        activity.startActivity(intent);
    }
}
