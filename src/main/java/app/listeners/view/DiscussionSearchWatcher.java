/*
 * Filters the discussion's message list as the search field changes. After each edit it reads the
 * whole field, not the Editable argument, lowercases it with the default locale, and passes it to
 * the adapter's filter.
 */
package app.listeners.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.adapter.DiscussionAdapter;
import fr.solmetra.messenger.Activity.ElementView.DiscussionView;

import java.util.Locale;

public class DiscussionSearchWatcher implements TextWatcher {

    private final DiscussionView discussionView;
    private final EditText searchField;

    public DiscussionSearchWatcher(DiscussionView discussionView, EditText searchField) {
	    this.discussionView = discussionView;
	    this.searchField = searchField;
    }

    /**
     * Only afterTextChanged acts, and the two earlier callbacks are left empty.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        String text = searchField.getText().toString().toLowerCase(Locale.getDefault());
        DiscussionAdapter discussionAdapter = discussionView.adapter;
        // When the view has no adapter yet, the typed text is dropped, not kept for a later
        // filter.
        if (discussionAdapter != null) {
            discussionAdapter.filter(text);
        }
    }
}
