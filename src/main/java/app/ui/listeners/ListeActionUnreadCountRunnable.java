package app.ui.listeners;

import fr.solmetra.messenger.Activity.ListeActionActivity;

public class ListeActionUnreadCountRunnable implements Runnable {

    public final ListeActionActivity activity;

    public ListeActionUnreadCountRunnable(ListeActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateUnreadCount();
    }
}
