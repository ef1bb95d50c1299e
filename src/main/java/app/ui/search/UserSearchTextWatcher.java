/*
 * Refilters the user list of a UserSearch as its search field changes. Only afterTextChanged acts:
 * it passes the lowercased text to the adapter, then refreshes the select-all icon when showAll is
 * set.
 */
package app.ui.search;

import android.text.Editable;
import android.text.TextWatcher;

import fr.solmetra.messenger.Activity.Functions.UserSearch;

import java.util.Locale;

public class UserSearchTextWatcher implements TextWatcher {
    public final UserSearch userSearch;

    public UserSearchTextWatcher(UserSearch userSearch) {
        this.userSearch = userSearch;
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
        // Reads the field itself rather than the Editable argument, lowercased with the default
        // locale.
        String text = this.userSearch.searchField.getText().toString().toLowerCase(Locale.getDefault());

        /* filtrage de la liste */
        this.userSearch.adapter.filterUsers(text, false, false);

        if (this.userSearch.showAll) {
            this.userSearch.updateSelectAllIcon();
        }
    }
}
