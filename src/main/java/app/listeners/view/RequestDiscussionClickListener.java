package app.listeners.view;

import android.view.View;

import app.core.HttpRequestTask;
import app.model.HttpRequest;
import app.util.StringUtils;
import fr.solmetra.messenger.Activity.ElementView.DiscussionView;

/**
 * Posts a request for the current discussion with Token, IdSociete and IdDiscussion, then closes
 * the confirmation dialog.
 */
public class RequestDiscussionClickListener implements View.OnClickListener {

    private final DiscussionView discussionView;

    public RequestDiscussionClickListener(DiscussionView discussionView) {
	    this.discussionView = discussionView;
    }

    @Override
    public void onClick(View view) {
        HttpRequest request;
        request = new HttpRequest(discussionView.activityHelper.serverUrl + discussionView.discussionRequestPath);
        StringBuilder builder = StringUtils.addPreferenceParam(discussionView.preferences, "Token", "", request, "Token");
        request.addParam("IdSociete", StringUtils.appendIntPreference(discussionView.settings, "IdSociete", 0, builder, ""));

        request.addParam("IdDiscussion", discussionView.discussion.id);
        // The DiscussionView receives the response, as it does for sent messages.
        discussionView.requestTask = new HttpRequestTask(discussionView);
        discussionView.requestTask.execute(request);
        // The dialog closes right after the request starts, without waiting for the response.
        discussionView.confirmDialog.dismiss();
    }
}
