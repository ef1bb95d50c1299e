package app.ui.listeners;

import android.content.DialogInterface;
import android.util.Log;

import fr.solmetra.messenger.Activity.NotificationReceivedActivity;

public class NotificationReadDismissListener implements DialogInterface.OnDismissListener {

    public final NotificationReceivedActivity activity;

    public NotificationReadDismissListener(NotificationReceivedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Log.e("dismiss", "activé");
        activity.readDialogOpen = false;
    }
}
