/*
 * Text watcher for the sent-notifications search box. After each edit it lowercases the whole
 * field text with the device locale and passes it to the activity adapter's filter; the other two
 * callbacks do nothing.
 */
package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import fr.solmetra.messenger.Activity.NotificationSendedActivity;

import java.util.Locale;

public class SentSearchWatcher implements TextWatcher {

    public final NotificationSendedActivity activity;
    public final EditText input;

    public SentSearchWatcher(NotificationSendedActivity activity, EditText inputSearch) {
        this.activity = activity;
        this.input = inputSearch;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Takes the stored field rather than the Editable argument, so the watcher depends on
        // being attached to that same field.
        String text = input.getText().toString().toLowerCase(Locale.getDefault());
        // Typing done before the adapter is set is ignored and not applied later.
        if (activity.adapter != null) {
            activity.adapter.filter(text);
        }
    }
}
