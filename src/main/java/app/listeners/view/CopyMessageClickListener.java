/*
 * Copies one message's text to the system clipboard as plain text, then closes the discussion's
 * options dialog. The message and view are fixed at construction, so each listener serves a single
 * message.
 */
package app.listeners.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import app.model.Event;
import fr.solmetra.messenger.Activity.ElementView.DiscussionView;

public class CopyMessageClickListener implements View.OnClickListener {

    private final DiscussionView discussionView;
    private final Event message;

    public CopyMessageClickListener(DiscussionView discussionView, Event message) {
	    this.discussionView = discussionView;
	    this.message = message;
    }

    @Override
    public void onClick(View view) {
        ClipboardManager clipboardManager = (ClipboardManager) discussionView.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard text comes from the message's text field, under the label "message".
        ClipData clipData = ClipData.newPlainText("message", message.text);
        // getSystemService may return null, and the copy is then skipped, but the options dialog
        // below still closes either way.
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(clipData);
        }
        discussionView.optionsDialog.dismiss();
    }
}
