/*
 * Sends the delete request for the open discussion from the confirmation dialog's button. The URL
 * is the app's serverUrl plus the view's deleteGroupUrl, with Token read from settingsPrefs,
 * IdSociete from societePrefs and the group id. HttpRequestTask runs the request and returns its
 * result to the DiscussionView. The dialog is dismissed right away.
 */
package app.listeners.view;

import android.view.View;

import app.core.HttpRequestTask;
import app.model.HttpRequest;
import common.util.StringUtils;
import fr.solmetra.messenger.Activity.ElementView.DiscussionView;

/**
 * Posts a request for the current discussion with Token, IdSociete and IdDiscussion, then closes
 * the confirmation dialog.
 */
public class DeleteDiscussionClickListener implements View.OnClickListener {

    private final DiscussionView discussionView;

    public DeleteDiscussionClickListener(DiscussionView discussionView) {
	    this.discussionView = discussionView;
    }

    @Override
    public void onClick(View view) {
        HttpRequest request;
        request = new HttpRequest(discussionView.app.serverUrl + discussionView.deleteGroupUrl);
        StringBuilder builder = StringUtils.addPrefParam(discussionView.settingsPrefs, "Token", "", request, "Token");
        request.addParam("IdSociete", StringUtils.getPrefValue(discussionView.societePrefs, "IdSociete", 0, builder, ""));

        // The discussion to delete is the group currently held by the view.
        request.addParam("IdDiscussion", discussionView.group.id);
        // The DiscussionView receives the response, as it does for sent messages.
        discussionView.currentTask = new HttpRequestTask(discussionView);
        // The task is kept in the view's currentTask, so the view holds the running request.
        discussionView.currentTask.execute(request);
        // The dialog closes right after the request starts, without waiting for the response.
        discussionView.deleteDialog.dismiss();
    }
}
