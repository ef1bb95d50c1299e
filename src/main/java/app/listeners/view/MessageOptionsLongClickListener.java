/*
 * On long press of a received notification, builds and shows an options dialog with save-image,
 * open-in-browser and cancel buttons. Each button gets a listener sharing the same notification
 * view. The created dialog is stored in the view's dialog field, which those listeners later
 * dismiss, and returning true consumes the long press so no normal click follows.
 */
package app.listeners.view;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.QustomDialogBuilder;
import fr.solmetra.messenger.Activity.ElementView.NotificationRecuView;
import fr.solmetra.messenger.R;

public class MessageOptionsLongClickListener implements View.OnLongClickListener {

    private final NotificationRecuView view;

    public MessageOptionsLongClickListener(NotificationRecuView view) {
	    this.view = view;
    }

    @Override
    public boolean onLongClick(View view) {
        // The builder takes the notification view as its context; the long-pressed view parameter
        // shadows the field and is otherwise unused, hence this.view throughout.
        QustomDialogBuilder dialog = new QustomDialogBuilder(this.view);
        dialog.setTitleText(R.string.title_option);
        int accentColor = this.view.app.accentColor;
        dialog.iconView.setCircleBackgroundColor(accentColor);
        dialog.titleDivider.setBackgroundColor(Color.parseColor("#2A3F57"));
        dialog.messageView.setTextColor(Color.parseColor("#000000"));
        // hide unused UI methods
        dialog.hideTitleDivider();
        dialog.hideContent();
        // set other values
        dialog.setIconFromResource(R.drawable.ic_edit_white_48dp);
        // load content
        final View contentView = View.inflate(this.view, R.layout.dialog_option_detail_notification, null);
        LinearLayout buttonLayout = (LinearLayout) contentView.findViewById(R.id.root_button_layout);
        // Barre d'action
        LinearLayout saveImageLayout = (LinearLayout) buttonLayout.findViewById(R.id.button_save_image_layout);
        TextView saveImageText = (TextView) buttonLayout.findViewById(R.id.button_save_image_text);
        LinearLayout openImageBrowser = (LinearLayout) buttonLayout.findViewById(R.id.button_open_image_browser_layout);
        TextView openImageBrowserText = (TextView) buttonLayout.findViewById(R.id.button_open_image_browser_text);
        // All three buttons get the same rounded background tinted with the app's colorHex, and
        // white text.
        saveImageLayout.setBackground(this.view.app.getColoredDrawable(R.drawable.background_arrondi, this.view.app.colorHex));
        saveImageText.setTextColor(Color.WHITE);
        openImageBrowser.setBackground(this.view.app.getColoredDrawable(R.drawable.background_arrondi, this.view.app.colorHex));
        openImageBrowserText.setTextColor(Color.WHITE);
        // Both listeners dismiss view.dialog, which is only assigned further down; this works
        // because clicks can arrive only after the dialog is shown.
        saveImageLayout.setOnClickListener(new SaveImageClickListener(this.view));
        openImageBrowser.setOnClickListener(new OpenImageViewerClickListener(this.view));
        // Boutons
        View cancelButton = buttonLayout.findViewById(R.id.button_cancel);
        cancelButton.setBackground(this.view.app.getColoredDrawable(R.drawable.background_arrondi, this.view.app.colorHex));
        TextView cancelButtonText = (TextView) buttonLayout.findViewById(R.id.button_cancel_text);
        cancelButtonText.setTextColor(Color.WHITE);
        buttonLayout.findViewById(R.id.button_cancel).setOnClickListener(new CloseOptionsClickListener(this.view));
        ((FrameLayout) dialog.root.findViewById(R.id.customPanel)).addView(contentView);
        // The dialog is stored before show() so button listeners reading view.dialog find it; the
        // dismiss listener, set after showing, only logs.
        this.view.dialog = dialog.create();
        this.view.dialog.show();
        this.view.dialog.setOnDismissListener(new OptionsDismissListener(this.view));
        return true;
    }
}
