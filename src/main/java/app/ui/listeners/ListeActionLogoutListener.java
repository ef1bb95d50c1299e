package app.ui.listeners;

import android.view.View;

import fr.solmetra.messenger.Activity.ListeActionActivity;

import app.core.HttpRequestTask;

import app.model.HttpRequest;

public class ListeActionLogoutListener implements View.OnClickListener {

    public final ListeActionActivity activity;

    public ListeActionLogoutListener(ListeActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // The request goes to logoutUrl with only the Token, sent as "" if none is stored.
        HttpRequest request = new HttpRequest(activity.app.serverUrl + activity.logoutUrl);
        request.addParam("Token", activity.settingsPrefs.getString("Token", ""));

        // The task replaces any reference already held in currentTask.
        activity.currentTask = new HttpRequestTask(activity);
        activity.currentTask.execute(request);
        // settingsDialog closes right after the request starts.
        activity.settingsDialog.dismiss();
    }
}
