/*
 * Confirm button of the discussion rename dialog: reads the name from the given EditText, posts it
 * through an HttpRequestTask with the saved token and the discussion id, then closes
 * view.renameDialog.
 */
package app.listeners.view;

import android.view.View;
import android.widget.EditText;

import fr.solmetra.messenger.Activity.ElementView.DiscussionView;

import app.model.HttpRequest;
import app.core.HttpRequestTask;

public class DiscussionRenameListener implements View.OnClickListener {
    public final DiscussionView view;
    public final EditText text;

    public DiscussionRenameListener(DiscussionView view, EditText text) {
        this.view = view;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        // The name is sent as typed, even when empty, because nothing is trimmed or checked here.
        String name = text.getText().toString();
        // Sends the new discussion name to the server
        HttpRequest request = new HttpRequest(view.app.serverUrl + view.renameGroupUrl);
        request.addParam("Token", view.settingsPrefs.getString("Token", ""));
        request.addParam("nouveauNom", name);
        request.addParam("IdDiscussion", view.group.id);
        view.currentTask = new HttpRequestTask(view);
        view.currentTask.execute(request);
        // The dialog closes without waiting for the server reply.
        this.view.renameDialog.dismiss();
    }
}
