package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.adapter.GroupeDiscussionAdapter;
import app.model.Attachment;
import fr.solmetra.messenger.Activity.GroupesDeDiscussionsActivity;

import java.util.ArrayList;
import java.util.Locale;

public class GroupFilterTextWatcher implements TextWatcher {
    private final EditText text;
    private final GroupesDeDiscussionsActivity activity;
    private String previousQuery = "";

    public GroupFilterTextWatcher(GroupesDeDiscussionsActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The text is read from the field itself, not from s.
        String text = this.text.getText().toString().toLowerCase(Locale.getDefault());
        GroupeDiscussionAdapter adapter = activity.groupAdapter;
        // Before an adapter exists, text changes are ignored.
        if (adapter != null) {
            int length = text.length();
            String query = text.toLowerCase(Locale.getDefault());
            ArrayList<Attachment> source;
            // a longer query that holds the previous one narrows the current result, otherwise start
            // again from the full list
            if (length > adapter.lastFilterLength && query.contains(previousQuery)) {
                // This is a copy because adapter.filteredItems is cleared below. For example, typing "ab"
                // after "a" filters only the items that matched "a".
                source = new ArrayList<>(adapter.filteredItems);
            } else {
                // Deleting or replacing characters rescans allItems. For example, going from "ab"
                // back to "a", or from "ab" to "acb", does this.
                source = adapter.allItems;
            }
            adapter.filteredItems.clear();
            // An empty field shows the whole source. That source is allItems whenever lastFilterLength
            // is not negative.
            if (length == 0) {
                adapter.filteredItems.addAll(source);
            } else {
                for (Attachment group : source) {
                    // An item matches if the query is a substring of its name or its description.
                    // A null name or description throws.
                    if (!group.name.toLowerCase(Locale.getDefault()).contains(query)
                            && !group.lastMessage.toLowerCase(Locale.getDefault()).contains(query)) {
                        continue;
                    }
                    adapter.filteredItems.add(group);
                }
            }
            // This must run on every call, or the narrowing test compares against a stale length.
            adapter.lastFilterLength = length;
            previousQuery = query;
            adapter.notifyDataSetChanged();
        }
    }
}
