/*
 * Opens a dialog that lists the activity's companies as colored buttons when the company choice is
 * clicked. It shares state with ListeActionActivity: companyDialogShowing guards the dialog and
 * companyDialog holds it. A ListeActionCompanyChoiceDismissListener is attached before the dialog
 * is shown. The settings dialog is closed on every click, whether or not a new dialog opened.
 */
package app.ui.listeners;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import fr.solmetra.messenger.Activity.ListeActionActivity;
import fr.solmetra.messenger.R;

import app.adapter.ButtonListAdapter;

import app.core.QustomDialogBuilder;

public class ListeActionCompanyChoiceListener implements View.OnClickListener {

    public final ListeActionActivity activity;

    public ListeActionCompanyChoiceListener(ListeActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // The dialog is built only while companyDialogShowing is false. The flag is set before show, so
        // repeated clicks open no second dialog.
        if (!activity.companyDialogShowing) {
            // Any open action menus are closed before the company dialog is built.
            activity.dismissActionMenus();
            //le flag est utilisé
            activity.companyDialogShowing = true;

            QustomDialogBuilder builder = new QustomDialogBuilder(activity);

            builder.setTitleText(R.string.message_company_choice);
            builder.hideContent();
            builder.hideTitleDivider();
            builder.setIconFromResource(R.drawable.ic_edit_white_48dp);
            builder.iconView.setCircleBackgroundColor(activity.app.accentColor);

            // The list layout is inflated with no parent, because it is attached to the builder's
            // customPanel below.
            View companyChoiceView = View.inflate(activity, R.layout.dialog_change_entreprise, null);
            //mise en place du menu
            ListView listView = companyChoiceView.findViewById(R.id.listview);
            // The adapter gets a rounded background tinted with the app's colorHex and white text,
            // set on its public fields before it is bound to the list.
            ButtonListAdapter adapter = new ButtonListAdapter(activity, activity.companies);
            Drawable background = activity.app.getColoredDrawable(R.drawable.background_arrondi, activity.app.colorHex);
            adapter.background = background;
            adapter.textColor = Color.parseColor("#FFFFFF");
            listView.setAdapter(adapter);

            // The company list goes into customPanel of the builder's root before create() is
            // called.
            FrameLayout layout = builder.root.findViewById(R.id.customPanel);
            layout.addView(companyChoiceView);
            activity.companyDialog = builder.create();

            // The dismiss listener is set before show(), so any later dismissal of this dialog
            // reaches it.
            activity.companyDialog.setOnDismissListener(new ListeActionCompanyChoiceDismissListener(activity));
            activity.companyDialog.show();
        }
        // This also runs when the flag blocked a new dialog, so every click closes the settings
        // dialog.
        activity.settingsDialog.dismiss();
    }
}
