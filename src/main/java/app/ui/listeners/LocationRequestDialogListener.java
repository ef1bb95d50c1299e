/*
 * Click handler on the incident-zone map that opens a custom location-request dialog. Each click
 * blurs the map and closes the floating menu, but the dialog is built only while the activity's
 * locationDialogOpen flag is false. The flag is set before building, so further taps find it true
 * and build nothing more. The dialog gets four buttons: all users, selected users, a group, and
 * cancel. Each button gets the accent background, white text and its own listener that takes the
 * activity. The created dialog is stored in activity.dialog, so other listeners can reach it.
 */
package app.ui.listeners;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.QustomDialogBuilder;

import fr.solmetra.messenger.Activity.ZoneIncidentActivityGMAP;
import fr.solmetra.messenger.R;

public class LocationRequestDialogListener implements View.OnClickListener {

    public final ZoneIncidentActivityGMAP activity;

    public LocationRequestDialogListener(ZoneIncidentActivityGMAP activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The blur and menu close run on every click, even when a dialog is already open and no
        // new one is built.
        activity.setBlurred(true);
        activity.fabMenu.close(false);
        if (!activity.locationDialogOpen) { // If no other dialog builder currently exsits
            // Raised before any building starts, so a second tap during setup cannot create a
            // second dialog.
            activity.locationDialogOpen = true;
            QustomDialogBuilder builder = new QustomDialogBuilder(activity);
            builder.setTitleText(R.string.title_info);
            builder.iconView.setCircleBackgroundColor(activity.app.accentColor);
            builder.titleDivider.setBackgroundColor(Color.parseColor("#2A3F57"));
            // The builder's own content area is hidden, and the inflated layout below is added to
            // customPanel instead.
            builder.hideContent();
            builder.messageView.setTextColor(Color.parseColor("#000000"));
            builder.setIconFromResource(R.drawable.ic_location_on_white_48dp);
            // Fill the dialog with its content
            View view = View.inflate(activity, R.layout.dialog_demander_position, null);
            // All four buttons are looked up inside this inflated group, not in the activity's
            // layout.
            LinearLayout group = (LinearLayout) view.findViewById(R.id.root_button_layout);
            ((TextView) group.findViewById(R.id.button_all_users_text)).setTextColor(Color.WHITE);
            group.findViewById(R.id.button_all_users).setBackgroundColor(activity.app.accentColor);
            // Each button listener is given the activity rather than the dialog, so it reaches the
            // dialog through activity.dialog.
            group.findViewById(R.id.button_all_users).setOnClickListener(new ZoneGmapSendListener(activity));
            ((TextView) group.findViewById(R.id.button_select_users_text)).setTextColor(Color.WHITE);
            group.findViewById(R.id.button_select_users).setBackgroundColor(activity.app.accentColor);
            group.findViewById(R.id.button_select_users).setOnClickListener(new ZoneGmapSelectUsersClickListener(activity));
            ((TextView) group.findViewById(R.id.button_select_group_text)).setTextColor(Color.WHITE);
            group.findViewById(R.id.button_select_group).setBackgroundColor(activity.app.accentColor);
            group.findViewById(R.id.button_select_group).setOnClickListener(new ZoneGmapSelectGroupClickListener(activity));
            group.findViewById(R.id.button_cancel).setBackgroundColor(activity.app.accentColor);
            ((TextView) group.findViewById(R.id.button_cancel_text)).setTextColor(Color.WHITE);
            group.findViewById(R.id.button_cancel).setOnClickListener(new ZoneGmapCancelClickListener(activity));
            ((FrameLayout) builder.root.findViewById(R.id.customPanel)).addView(view);
            // Stored on the activity before show(), and the dismiss listener is attached only
            // after show() returns.
            activity.dialog = builder.create();
            activity.dialog.show();
            // If the dialog is dismissed
            activity.dialog.setOnDismissListener(new ZoneGmapDismissFlagListener(activity));
        }
    }
    
}
