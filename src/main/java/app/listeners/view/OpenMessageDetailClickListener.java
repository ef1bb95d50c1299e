/*
 * Opens DiscussionDetailMessageView for one message and closes the options dialog. Unlike the
 * image download screen, it starts for a result with request code 2, which the discussion view
 * receives in onActivityResult when that screen returns.
 */
package app.listeners.view;

import android.content.Intent;
import android.view.View;

import app.model.Event;
import fr.solmetra.messenger.Activity.ElementView.DiscussionDetailMessageView;
import fr.solmetra.messenger.Activity.ElementView.DiscussionView;

public class OpenMessageDetailClickListener implements View.OnClickListener {

    private final DiscussionView discussionView;
    private final Event message;

    public OpenMessageDetailClickListener(DiscussionView discussionView, Event message) {
	    this.discussionView = discussionView;
	    this.message = message;
    }

    @Override
    public void onClick(View view) {
        Intent myIntent = new Intent(discussionView, DiscussionDetailMessageView.class);
        // The message's id field is passed as the IdMessage extra.
        myIntent.putExtra("IdMessage", message.id);
        discussionView.startActivityForResult(myIntent, 2);
        discussionView.optionsDialog.dismiss();
    }
}
