package app.ui.listeners;

import android.content.DialogInterface;
import android.util.Log;

import fr.solmetra.messenger.Activity.NotificationReceivedActivity;

public class NotificationReceivedDismissListener implements DialogInterface.OnDismissListener {

    public final NotificationReceivedActivity activity;

    public NotificationReceivedDismissListener(NotificationReceivedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Log.e("dismiss", "activé");
        activity.readDialogOpen = false;
    }
}
