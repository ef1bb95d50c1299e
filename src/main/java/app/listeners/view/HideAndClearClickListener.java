/*
 * On click, hides the given layout and clears the given text field; the DiscussionView constructor
 * argument is not kept.
 */
package app.listeners.view;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import fr.solmetra.messenger.Activity.ElementView.DiscussionView;

public class HideAndClearClickListener implements View.OnClickListener {

    private final EditText text;
    private final LinearLayout layout;

    public HideAndClearClickListener(DiscussionView discussionView, LinearLayout referenceLayout, EditText referenceEditText) {
	    this.layout = referenceLayout;
	    this.text = referenceEditText;
    }

    @Override
    public void onClick(View view) {
        layout.setVisibility(View.GONE);
        // setText fires any TextWatcher on this field, so a search watcher there sees an empty
        // query.
        text.setText("");
    }
}
