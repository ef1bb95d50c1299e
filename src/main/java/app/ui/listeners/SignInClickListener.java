package app.ui.listeners;

import android.view.View;

import fr.solmetra.messenger.Activity.AccueilActivity;

public class SignInClickListener implements View.OnClickListener {

    public final AccueilActivity activity;

    public SignInClickListener(AccueilActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Flashes the tapped view as feedback first, then hands the click to the activity's static
        // handler.
        activity.app.flashView(v);
        AccueilActivity.attemptLogin(activity);
    }
}
