/*
 * Closes the floating action menu and, unless a location dialog is already up, builds one with
 * QustomDialogBuilder and stores it in activity.dialog. The dialog holds an inflated panel with
 * three choices (all users, select users, select group) and cancel, each wired to a listener that
 * closes activity.dialog. positionDialogShowing is set before building and cleared by
 * ZoneDialogDismissListener when the dialog closes, so only one copy shows at a time.
 */
package app.ui.listeners;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.QustomDialogBuilder;
import fr.solmetra.messenger.Activity.ZoneIncidentActivityOSM;
import fr.solmetra.messenger.R;

public class ZoneLocationDialogClickListener implements View.OnClickListener {
    private final ZoneIncidentActivityOSM activity;

    public ZoneLocationDialogClickListener(ZoneIncidentActivityOSM activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The menu closes without animation whether or not a dialog follows.
        activity.fabMenu.close(false);

        // A tap while the dialog is already showing only closes the menu.
        if (!activity.positionDialogShowing) {
            activity.positionDialogShowing = true;
            QustomDialogBuilder qustomDialogBuilder = new QustomDialogBuilder(activity);
            qustomDialogBuilder.setTitleText(R.string.title_info);
            // The icon circle takes the app's accent colour, the same colour given to the buttons
            // below.
            qustomDialogBuilder.iconView.setCircleBackgroundColor(activity.app.accentColor);
            qustomDialogBuilder.titleDivider.setBackgroundColor(Color.parseColor("#2A3F57"));
            qustomDialogBuilder.hideContent();
            qustomDialogBuilder.messageView.setTextColor(Color.parseColor("#000000"));
            qustomDialogBuilder.setIconFromResource(R.drawable.ic_location_on_white_48dp);
            // A null parent inflates the panel unattached; it is added to customPanel once its
            // buttons are set up.
            View view = View.inflate(activity, R.layout.dialog_demander_position, null);
            LinearLayout base;
            // Button texts are white over backgrounds in
            // app.accentColor.
            base = (LinearLayout) view.findViewById(R.id.root_button_layout);
            ((TextView) base.findViewById(R.id.button_all_users_text)).setTextColor(Color.WHITE);
            base.findViewById(R.id.button_all_users).setBackgroundColor(activity.app.accentColor);
            // The three send buttons and cancel all dismiss activity.dialog, which is
            // assigned below before any button can be tapped.
            base.findViewById(R.id.button_all_users).setOnClickListener(new ZoneOsmSendListener(activity));
            ((TextView) base.findViewById(R.id.button_select_users_text)).setTextColor(Color.WHITE);
            base.findViewById(R.id.button_select_users).setBackgroundColor(activity.app.accentColor);
            base.findViewById(R.id.button_select_users).setOnClickListener(new ZoneSelectUsersClickListener(activity));
            ((TextView) base.findViewById(R.id.button_select_group_text)).setTextColor(Color.WHITE);
            base.findViewById(R.id.button_select_group).setBackgroundColor(activity.app.accentColor);
            base.findViewById(R.id.button_select_group).setOnClickListener(new ZoneSelectGroupClickListener(activity));
            base.findViewById(R.id.button_cancel).setBackgroundColor(activity.app.accentColor);
            ((TextView) base.findViewById(R.id.button_cancel_text)).setTextColor(Color.WHITE);
            base.findViewById(R.id.button_cancel).setOnClickListener(new ZoneDialogCancelClickListener(activity));
            ((FrameLayout) qustomDialogBuilder.root.findViewById(R.id.customPanel)).addView(view);
            // create builds a new Dialog on each pass, replacing any earlier one held in
            // activity.dialog.
            activity.dialog = qustomDialogBuilder.create();
            activity.dialog.show();

            // From here on, every close path, whether a button or not, resets
            // positionDialogShowing.
            activity.dialog.setOnDismissListener(new ZoneDialogDismissListener(activity));
        }
    }
}
