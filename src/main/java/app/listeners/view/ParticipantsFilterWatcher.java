package app.listeners.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.adapter.ParticipantAdapter;
import app.model.Marker;
import common.util.StringUtils;
import fr.solmetra.messenger.Activity.ElementView.ListeParticipantsDiscussionView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Filters the participant list by name as the search text changes.
 */
public class ParticipantsFilterWatcher implements TextWatcher {
    private final ListeParticipantsDiscussionView view;
    private final EditText searchField;
    private String previousFilter = "";

    public ParticipantsFilterWatcher(ListeParticipantsDiscussionView participantsView, EditText searchField) {

	    this.view = participantsView;
	    this.searchField = searchField;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = searchField.getText().toString().toLowerCase(Locale.getDefault());
        ParticipantAdapter adapter = view.participantAdapter;
        if (adapter != null) {
            int length = text.length();
            String filter = text.toLowerCase(Locale.getDefault());
            // Example: going from "ab" to "abc" filters the current two-letter result. A change
            // such as "ab" to "ac" or "acb" restarts from all.
            ArrayList<Marker> source;
            // A longer filter that holds the previous one narrows the currently displayed list, otherwise start again from the full list
            if (length > adapter.lastFilterLength && filter.contains(previousFilter)) {
                // Copied because displayed is cleared below while still being read.
                source = new ArrayList<>(adapter.displayed);
            } else {
                source = adapter.all;
            }
            adapter.displayed.clear();
            // An empty filter restores the whole list.
            if (length == 0) {
                adapter.displayed.addAll(source);
            } else {
                for (Marker participant : source) {
                    if (StringUtils.containsQuery(participant.name, filter)) {
                        adapter.displayed.add(participant);
                    }
                }
            }
            // Remembers this length so the next edit can tell whether the filter grew.
            adapter.lastFilterLength = length;
            previousFilter = filter;
            adapter.notifyDataSetChanged();
        }
    }
}
