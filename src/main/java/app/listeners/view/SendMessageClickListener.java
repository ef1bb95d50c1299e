/*
 * Sends the typed message, with an optional attached image encoded as Base64, to the discussion's
 * add-message endpoint. A message needs text or an image, and with neither the input shows an
 * error instead. The request carries token, company id, image, text and discussion id, and runs
 * through an HttpRequestTask built with the discussion view.
 */
package app.listeners.view;

import android.view.View;

import app.core.HttpRequestTask;
import app.model.HttpRequest;
import common.util.StringUtils;
import fr.solmetra.messenger.Activity.ElementView.DiscussionView;
import fr.solmetra.messenger.R;

public class SendMessageClickListener implements View.OnClickListener {

    private final DiscussionView discussionView;

    public SendMessageClickListener(DiscussionView discussionView) {
	    this.discussionView = discussionView;
    }

    @Override
    public void onClick(View view) {
        // While sending is true (until DiscussionView.onApiResponse clears it) a click does
        // nothing, so repeated taps do not start a second request.
        if (!discussionView.sending) {
            String message = discussionView.messageInput.getText().toString();
            // For example, empty text with a selected bitmap is still sent with Message empty, and
            // text with no bitmap sends Image as an empty string.
            if (!message.isEmpty() || discussionView.selectedBitmap != null) {
                //On vérifie que le message ne soit pas vide
                discussionView.sending = true;
                HttpRequest request;
                String imageBase64 = "";
                if (discussionView.selectedBitmap != null)
                    imageBase64 = discussionView.app.encodeBitmapBase64(discussionView.selectedBitmap);
                request = new HttpRequest(discussionView.app.serverUrl + discussionView.addMessageUrl);
                StringBuilder builder = StringUtils.addPrefParam(discussionView.settingsPrefs, "Token", "", request, "Token");
                request.addParam("IdSociete", StringUtils.getPrefValue(discussionView.societePrefs, "IdSociete", 0, builder, ""));

                // Image is always added, empty when no bitmap is selected, so the request has the
                // same fields either way.
                request.addParam("Image", imageBase64);
                request.addParam("Message", message);
                request.addParam("idDiscussion", discussionView.group.id);
                discussionView.currentTask = new HttpRequestTask(discussionView);
                discussionView.currentTask.execute(request);
            }else{
                discussionView.messageInput.setError(discussionView.getString(R.string.message_phrase_error));
            }
        }
    }
}
