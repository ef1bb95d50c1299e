/*
 * Hides a layout and empties an EditText on click; both views are fixed at construction and the
 * activity argument is not kept.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import fr.solmetra.messenger.Activity.GroupesDeDiscussionsActivity;

public class ClearTextClickListener implements View.OnClickListener {
    private final LinearLayout layout;
    private final EditText text;

    public ClearTextClickListener(GroupesDeDiscussionsActivity groupesDeDiscussionsActivity, LinearLayout layout, EditText text) {
        this.layout = layout;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        // GONE also frees the layout's space on screen, unlike INVISIBLE.
        layout.setVisibility(View.GONE);
        text.setText("");
    }
}
