/*
 * Opens the read dialog for the tapped notification. The item is looked up through the list's
 * adapter at the clicked position.
 */
package app.ui.listeners;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import app.model.Notification2;
import fr.solmetra.messenger.Activity.NotificationReceivedActivity;

public class NotificationItemClickListener implements AdapterView.OnItemClickListener {
    private final NotificationReceivedActivity activity;

    public NotificationItemClickListener(NotificationReceivedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The cast requires the adapter to hold Notification2 items; any other type throws
        // ClassCastException. The row id argument is unused.
        Notification2 data = (Notification2) adapterView.getItemAtPosition(i);
        activity.showReadDialog(data);
        Log.e(activity.tag,"onClick");
    }
}
