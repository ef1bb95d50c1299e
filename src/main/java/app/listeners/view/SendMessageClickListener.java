package app.listeners.view;

import android.view.View;

import app.core.HttpRequestTask;
import app.model.HttpRequest;
import app.util.StringUtils;
import fr.solmetra.messenger.Activity.ElementView.DiscussionView;
import fr.solmetra.messenger.R;

/**
 * Sends the typed text and any selected image to the discussion's send endpoint through an
 * HttpRequestTask.
 */
public class SendMessageClickListener implements View.OnClickListener {

    private final DiscussionView discussionView;

    public SendMessageClickListener(DiscussionView discussionView) {
	    this.discussionView = discussionView;
    }

    @Override
    public void onClick(View view) {
        // While isSending is true a click does nothing, so repeated taps do not start a second
        // request.
        if (!discussionView.isSending) {
            discussionView.isSending = true;
            String message = discussionView.messageInput.getText().toString();
            // Text, an image or both are required; with neither, the input shows an error instead.
            if (!message.isEmpty() || discussionView.selectedImage != null) {
                //On vérifie que le message ne soit pas vide
                discussionView.isSending = true;
                HttpRequest request;
                // The Image parameter is sent in every request and only carries encoded data when
                // an image is selected.
                String imageBase64 = "";
                if (discussionView.selectedImage != null)
                    imageBase64 = discussionView.activityHelper.encodeBitmapBase64(discussionView.selectedImage);
                request = new HttpRequest(discussionView.activityHelper.serverUrl + discussionView.sendMessagePath);
                StringBuilder builder = StringUtils.addPreferenceParam(discussionView.preferences, "Token", "", request, "Token");
                request.addParam("IdSociete", StringUtils.appendIntPreference(discussionView.settings, "IdSociete", 0, builder, ""));

                request.addParam("Image", imageBase64);
                request.addParam("Message", message);
                request.addParam("idDiscussion", discussionView.discussion.id);
                // A new task is created for each send, and the DiscussionView receives its
                // response.
                discussionView.requestTask = new HttpRequestTask(discussionView);
                discussionView.requestTask.execute(request);
            }else{
                discussionView.messageInput.setError(discussionView.getString(R.string.message_phrase_error));
            }
        }
    }
}
