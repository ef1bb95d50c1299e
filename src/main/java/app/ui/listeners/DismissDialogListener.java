/*
 * Click handler that dismisses the AlertDialog passed to its constructor, whatever view was
 * clicked.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.view.View;

import fr.solmetra.messenger.Activity.AccueilActivity;

public class DismissDialogListener implements View.OnClickListener {

    public final AlertDialog dialog;

    public DismissDialogListener(AccueilActivity activity, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
