package app.ui.listeners;

import android.content.DialogInterface;

import fr.solmetra.messenger.Activity.ListeActionActivity;

public class ListeActionCompanyChoiceDismissListener implements DialogInterface.OnDismissListener {
    private final ListeActionActivity activity;

    public ListeActionCompanyChoiceDismissListener(ListeActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears companyDialogShowing on every dismissal of the dialog this listener is attached to.
        activity.companyDialogShowing = false;
    }
}
