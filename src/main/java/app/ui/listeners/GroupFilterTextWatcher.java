package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.adapter.GroupeDiscussionAdapter;
import app.model.GroupeDiscussion;
import fr.solmetra.messenger.Activity.GroupesDeDiscussionsActivity;

import java.util.ArrayList;
import java.util.Locale;

public class GroupFilterTextWatcher implements TextWatcher {
    private final EditText text;
    private final GroupesDeDiscussionsActivity activity;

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
        GroupeDiscussionAdapter adapter = activity.adapter;
        // Before an adapter exists, text changes are ignored.
        if (adapter != null) {
            int length = text.length();
            String query = text.toLowerCase(Locale.getDefault());
            ArrayList<GroupeDiscussion> source;
            // a longer query narrows the current result, otherwise start again from the full list
            if (length > adapter.lastLength) {
                // This is a copy because adapter.items is cleared below. For example, typing "ab"
                // after "a" filters only the items that matched "a".
                source = new ArrayList<>(adapter.items);
            } else {
                // Deleting or replacing characters (length not greater) rescans allItems. For
                // example, going from "ab" back to "a" does this.
                source = adapter.allItems;
            }
            adapter.items.clear();
            // An empty field shows the whole source. That source is allItems whenever lastLength
            // is not negative.
            if (length == 0) {
                adapter.items.addAll(source);
            } else {
                for (GroupeDiscussion group : source) {
                    // An item matches if the query is a substring of its name or its description.
                    // A null name or description throws.
                    if (!group.name.toLowerCase(Locale.getDefault()).contains(query)
                            && !group.description.toLowerCase(Locale.getDefault()).contains(query)) {
                        continue;
                    }
                    adapter.items.add(group);
                }
            }
            // This must run on every call, or the narrowing test compares against a stale length.
            adapter.lastLength = length;
            adapter.notifyDataSetChanged();
        }
    }
}
