/*
 * Filters a zone list as the user types: after each change the lowercased query is matched against
 * each zone's note, and the adapter's displayedZones is rebuilt and redrawn. previousFilter and
 * adapter.selectedCount keep the last query and its length between calls, and decide whether the
 * next pass narrows the current matches or restarts from allZones.
 */
package app.ui.zone;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import fr.solmetra.messenger.Activity.ZoneIncident.ListeZoneIncidentView;

import app.adapter.ZoneAdapter;
import common.util.StringUtils;
import app.model.Slot;

import java.util.ArrayList;
import java.util.Locale;

public class ZoneListSearchWatcher implements TextWatcher {
    public final ListeZoneIncidentView view;
    public final EditText searchField;
    /**
     * Starts empty, and every string contains the empty string, so only the length test decides
     * the first pass.
     */
    public String previousFilter = "";

    public ZoneListSearchWatcher(ListeZoneIncidentView view, EditText searchField) {
        this.view = view;
        this.searchField = searchField;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        /* aucune action nécessaire */
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        /* aucune action nécessaire */
    }

    @Override
    public void afterTextChanged(Editable s) {
        String value = this.searchField.getText().toString().toLowerCase(Locale.getDefault());

        ZoneAdapter adapter = this.view.adapter;
        // Without an adapter the change is ignored and previousFilter keeps its old value.
        if (adapter != null) {
            int text_length = value.length();
            String filterString = value.toLowerCase(Locale.getDefault());
            // A longer query that holds the previous one narrows the current matches, copied because
            // the list is cleared next; any other query restarts from allZones. For example, "ab"
            // after "a" scans only the "a" results.
            ArrayList<Slot> all = (text_length > adapter.selectedCount && filterString.contains(previousFilter))
                ? new ArrayList<>(adapter.displayedZones)
                : adapter.allZones;

            adapter.displayedZones.clear();

            // An empty query refills the list unfiltered from the chosen source.
            if (text_length == 0) {
                adapter.displayedZones.addAll(all);
            } else {
                for (Slot item : all) {
                    if (StringUtils.containsQuery(item.note, filterString)) {
                        adapter.displayedZones.add(item);
                    }
                }
            }

            // Storing the length means a shorter next query, such as "a" after "ab" (1 is not
            // above 2), rebuilds from allZones.
            adapter.selectedCount = text_length;
            previousFilter = filterString;
            // Redraws the list, since displayedZones was changed in place.
            adapter.notifyDataSetChanged();
        }
    }
}
