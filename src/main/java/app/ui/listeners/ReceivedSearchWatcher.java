/*
 * Text watcher for the received-notifications search box. After each edit it lowercases the whole
 * field text with the device locale and passes it to the activity's notification adapter filter.
 * The two other callbacks are left empty.
 */
package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import fr.solmetra.messenger.Activity.NotificationReceivedActivity;

import java.util.Locale;

public class ReceivedSearchWatcher implements TextWatcher {

    public final NotificationReceivedActivity activity;
    public final EditText input;

    public ReceivedSearchWatcher(NotificationReceivedActivity activity, EditText inputSearch) {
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
        // Reads the stored field rather than the Editable argument. The default-locale lowercasing
        // means results can differ by device language, for example a Turkish locale lowercases "I"
        // to a dotless "ı".
        String text = input.getText().toString().toLowerCase(Locale.getDefault());
        // Edits made before the adapter exists are skipped and are not replayed once it is set.
        if (activity.notificationAdapter != null) {
            activity.notificationAdapter.filter(text);
        }
    }
}
