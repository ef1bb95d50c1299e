package app.ui.listeners;

import fr.solmetra.messenger.Activity.ListeActionActivity;

public class ListeActionRunnable implements Runnable {

    public final ListeActionActivity activity;

    public ListeActionRunnable(ListeActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateUnreadCount();
    }
}
