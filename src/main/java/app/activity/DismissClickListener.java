/*
 * Click handler that sets the activity's dialogCancelled to false before dismissing the given
 * dialog, so closing it this way reads as not cancelled.
 */
package app.activity;

import android.app.AlertDialog;
import android.view.View;

public class DismissClickListener implements View.OnClickListener
{
    public final BaseActivity activity;
    public final AlertDialog dialog;

    public DismissClickListener(BaseActivity activity, AlertDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        activity.dialogCancelled = false;
        dialog.dismiss();
    }
}
