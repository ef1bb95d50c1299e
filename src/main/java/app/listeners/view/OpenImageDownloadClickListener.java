/*
 * Opens MessageDownloadImageView for one message, passing its id and image hash as extras, then
 * closes the discussion's options dialog. The activity is started without waiting for a result.
 */
package app.listeners.view;

import android.content.Intent;
import android.view.View;

import app.model.Event;
import fr.solmetra.messenger.Activity.ElementView.DiscussionView;
import fr.solmetra.messenger.Activity.ElementView.MessageDownloadImageView;

public class OpenImageDownloadClickListener implements View.OnClickListener {

    private final Event message;
    private final DiscussionView discussionView;

    public OpenImageDownloadClickListener(DiscussionView discussionView, Event message) {
	    this.discussionView = discussionView;
	    this.message = message;
    }

    @Override
    public void onClick(View view) {
        Intent myIntent = new Intent(discussionView, MessageDownloadImageView.class);
        // IdMessage takes the message id, and ImageMD5 takes its imageMd5 field.
        myIntent.putExtra("IdMessage", message.id);
        myIntent.putExtra("ImageMD5", message.imageMd5);
        // The new screen is started before the dialog is dismissed, and the message it shows is
        // fixed when the listener is built.
        discussionView.startActivity(myIntent);
        discussionView.optionsDialog.dismiss();
    }
}
