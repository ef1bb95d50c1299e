package app.ui.listeners;

import android.app.AlertDialog;
import android.view.View;

import fr.solmetra.messenger.Activity.AccueilActivity;

public class ConfirmHomeListener implements View.OnClickListener {

    public final AccueilActivity activity;
    public final AlertDialog dialog;

    public ConfirmHomeListener(AccueilActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The confirmation closes first, then menuIntent starts with request code 1, the same
        // code OpenHomeResultListener uses.
        dialog.dismiss();
        activity.startActivityForResult(activity.menuIntent, 1);
    }
}
