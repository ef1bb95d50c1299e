package app.ui.listeners;

import android.view.View;

import fr.solmetra.messenger.Activity.AccueilActivity;

public class OpenHomeResultListener implements View.OnClickListener {

    public final AccueilActivity activity;

    public OpenHomeResultListener(AccueilActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Starts menuIntent with request code 1, so menuIntent must be set before the click.
        activity.startActivityForResult(activity.menuIntent, 1);
    }
}
