package app.ui.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.model.Notification2;
import fr.solmetra.messenger.Activity.NotificationReceivedActivity;

public class NotificationOpenAttachmentClickListener implements View.OnClickListener {

    private final NotificationReceivedActivity activity;
    private final Notification2 item;
    private final Dialog dialog;

    public NotificationOpenAttachmentClickListener(NotificationReceivedActivity activity, Notification2 item, Dialog dialog) {
        this.activity = activity;
        this.item = item;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View v) {
        // With urlImage "x", Token "T" and id 42, the URL ends in "x?token=T&Id=42". A missing
        // token gives "token=&Id=42".
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(activity.app.serverUrl + activity.urlImage + "?token=" + activity.settingsPrefs.getString("Token", "") + "&Id=" + item.id));
        // If no app handles the URL, startActivity throws ActivityNotFoundException and the dialog
        // is not dismissed.
        activity.startActivity(intent);
        dialog.dismiss();
    }
}
