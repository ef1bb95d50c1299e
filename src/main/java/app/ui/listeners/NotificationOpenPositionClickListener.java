package app.ui.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.model.Notification2;
import fr.solmetra.messenger.Activity.NotificationReceivedActivity;

public class NotificationOpenPositionClickListener implements View.OnClickListener {

    private final NotificationReceivedActivity activity;
    private final Notification2 item;
    private final Dialog dialog;

    public NotificationOpenPositionClickListener(NotificationReceivedActivity activity, Notification2 item, Dialog dialog) {

        this.activity = activity;
        this.item = item;
        this.dialog = dialog;

    }

    @Override
    public void onClick(View v) {
        // This opens item.link directly, not the server image URL. item.link must be non-null. The
        // dialog closes only after startActivity returns.
        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(item.link)));
        dialog.dismiss();
    }
}
