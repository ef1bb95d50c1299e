/*
 * Click handler for the sent-notifications search bar. A click hides the stored layout and then
 * sets the stored text field to an empty string.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import fr.solmetra.messenger.Activity.NotificationSendedActivity;

public class ClearInputListener implements View.OnClickListener {

    public final LinearLayout layout;
    public final EditText input;

    public ClearInputListener(NotificationSendedActivity activity, LinearLayout layout, EditText inputSearch) {
        this.layout = layout;
        this.input = inputSearch;
    }

    @Override
    public void onClick(View v) {
        // GONE rather than INVISIBLE, so the layout also gives up its space in the parent.
        layout.setVisibility(View.GONE);
        input.setText("");
    }
}
