/*
 * Hides a layout and empties its search field when tapped; the view given to the constructor is
 * not stored.
 */
package app.ui.zone;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import fr.solmetra.messenger.Activity.ZoneIncident.ListeUtilisateurZoneIncidentView;

/**
 * Listener pour effacer le champ de recherche
 */
public class UserListClearListener implements View.OnClickListener {
    public final LinearLayout layout;
    public final EditText text;

    public UserListClearListener(ListeUtilisateurZoneIncidentView view, LinearLayout layout, EditText text) {
        this.layout = layout;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        this.layout.setVisibility(View.GONE);
        // Emptying the text also runs any TextWatcher attached to the field.
        this.text.setText("");
    }
}
