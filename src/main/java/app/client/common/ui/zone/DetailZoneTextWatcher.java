/*
 * Refilters the user list of a DetailZoneIncidentView on each edit of its search field.
 * afterTextChanged lower-cases the whole field text with the device locale and hands it to
 * view.userAdapter.filterUsers with both flags false; the other two callbacks do nothing.
 */
package app.client.common.ui.zone;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import fr.solmetra.messenger.Activity.ZoneIncident.DetailZoneIncidentView;

import java.util.Locale;

/**
 * Filtre des utilisateurs de la vue détail zone pendant la saisie.
 */
public class DetailZoneTextWatcher implements TextWatcher {
    public final DetailZoneIncidentView view;
    public final EditText searchField;

    public DetailZoneTextWatcher(DetailZoneIncidentView view, EditText searchField) {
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
        // The text is read from searchField, not from the Editable passed in, so this watcher
        // gives the right text only on that same field.
        String text = this.searchField.getText().toString().toLowerCase(Locale.getDefault());
        /* filtrage de la liste */
        this.view.userAdapter.filterUsers(text, false, false);
    }
}
