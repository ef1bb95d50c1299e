/*
 * Opens the detail screen for a tapped sent notification, passing the notification object in the
 * intent.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import fr.solmetra.messenger.Activity.ElementView.NotificationEnvoyerDetailRenvoiView;
import fr.solmetra.messenger.Activity.NotificationSendedActivity;

import app.model.Notification2;

public class NotificationSendedItemClickListener implements AdapterView.OnItemClickListener {

    public final NotificationSendedActivity activity;

    public NotificationSendedItemClickListener(NotificationSendedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The item at the tapped position is cast to Notification2; an item of any other type
        // would throw ClassCastException here.
        Notification2 notification = (Notification2) adapterView.getItemAtPosition(position);
        Intent detailIntent = new Intent(activity, NotificationEnvoyerDetailRenvoiView.class);
        // putExtra accepts the object under the key "Notification" because Notification2 is
        // Parcelable or Serializable.
        detailIntent.putExtra("Notification", notification);
        activity.startActivity(detailIntent);
    }
}
