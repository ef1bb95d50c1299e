/*
 * AlertDialog builder that shows a custom inflated layout and routes title, message and icon
 * setters into that layout's views instead of the standard dialog parts. The constructor inflates
 * the layout, looks up each view once and makes the dialog non-cancelable. The other methods only
 * change those views' text, images, listeners and visibility. create() keeps the built AlertDialog
 * in a field, and show() hides the title area when the title is empty, builds the dialog if needed
 * and shows it.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import fr.solmetra.messenger.R;

public class QustomDialogBuilder extends AlertDialog.Builder
{
    public AlertDialog dialog;
    public TextView titleView;
    public TextView messageView;
    public Activity activity;
    public View root;
    public View buttonPanel;
    public TextView validateButton;
    public TextView positiveButton;
    public TextView neutralButton;
    public TextView negativeButton;
    public CircleImageView iconView;
    public View titleDivider;
    public View topPanel;
    public View contentPanel;
    
    public QustomDialogBuilder(Context context)
    {
        super(context, R.style.Theme_Sphinx_Dialog_Alert);
        // The context is cast to Activity, so a non-Activity context throws ClassCastException
        // here. The Activity is later used for resources and strings.
        this.activity = (Activity) context;
        root = View.inflate(context, R.layout.qustom_dialog_layout_ios, null);
        setView(root);
        titleView = (TextView) root.findViewById(R.id.alertTitle);
        messageView = (TextView) root.findViewById(R.id.message);
        buttonPanel = (View) root.findViewById(R.id.buttonPanel);
        validateButton = (TextView) root.findViewById(R.id.validate_button);
        neutralButton = (TextView) root.findViewById(R.id.neutral_button);
        negativeButton = (TextView) root.findViewById(R.id.negative_button);
        positiveButton = (TextView) root.findViewById(R.id.positive_button);
        iconView = (CircleImageView) root.findViewById(R.id.icon);
        root.findViewById(R.id.rootPanel);
        titleDivider = (View) root.findViewById(R.id.titleDivider);
        topPanel = (View) root.findViewById(R.id.topPanel);
        contentPanel = (View) root.findViewById(R.id.contentPanel);
        // The back key and outside taps do not cancel the dialog by default; only its buttons or
        // code close it.
        setCancelable(false);
    }
    
    /**
     * Scales the resource to 48x48 px with filtering off. It then draws it at (20,20) on a
     * transparent ARGB_8888 bitmap of 48+40 = 88 px on each side.
     */
    public QustomDialogBuilder setIconFromResource(int id)
    {
        Bitmap _bmp = BitmapFactory.decodeResource(activity.getResources(), id);
        Bitmap scaledBmp = Bitmap.createScaledBitmap(_bmp, 48, 48, false);
        // marge de 20 px autour de l'icône
        Bitmap _bmpExt = Bitmap.createBitmap(scaledBmp.getWidth() + 40, scaledBmp.getHeight() + 40, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(_bmpExt);
        c.drawBitmap(scaledBmp, 20, 20, null);
        iconView.setImageBitmap(_bmpExt);
        return this;
    }
    
    /**
     * The message and title setters write straight into the inflated views, so they work before or
     * after create(). They return the base Builder type, so chaining custom methods after them
     * needs a cast.
     */
    @Override
    public AlertDialog.Builder setMessage(int id)
    {
        messageView.setText(id);
        return this;
    }

    @Override
    public AlertDialog.Builder setMessage(CharSequence message)
    {
        messageView.setText(message);
        return this;
    }

    @Override
    public AlertDialog.Builder setTitle(int id)
    {
        titleView.setText(activity.getString(id));
        return this;
    }

    @Override
    public AlertDialog.Builder setTitle(CharSequence title)
    {
        titleView.setText(title);
        return this;
    }

    /**
     * The icon goes through setIconFromResource into the circular view, not the standard dialog
     * icon.
     */
    @Override
    public AlertDialog.Builder setIcon(int resId)
    {
        setIconFromResource(resId);
        return this;
    }

    public QustomDialogBuilder hideContent()
    {
        contentPanel.setVisibility(View.GONE);
        return this;
    }

    public QustomDialogBuilder hideTitleDivider()
    {
        titleDivider.setVisibility(View.GONE);
        return this;
    }

    @Override
    public AlertDialog.Builder setOnDismissListener(DialogInterface.OnDismissListener listener)
    {
        return null;
    }

    /**
     * Same effect as setTitle(int), but typed as QustomDialogBuilder so custom methods can be
     * chained after it.
     */
    public QustomDialogBuilder setTitleText(int id)
    {
        titleView.setText(activity.getString(id));
        return this;
    }

    /**
     * The built dialog is kept in a field because show() uses it; show() runs create() itself
     * when no dialog was built yet.
     */
    @Override
    public AlertDialog create()
    {
        dialog = super.create();
        return dialog;
    }

    /**
     * The validate button is a single-button option outside buttonPanel; this method does not
     * change the panel's visibility.
     */
    public QustomDialogBuilder showValidateButton(int labelId, View.OnClickListener listener)
    {
        validateButton.setVisibility(View.VISIBLE);
        validateButton.setText(getContext().getString(labelId));
        validateButton.setOnClickListener(listener);
        return this;
    }

    /**
     * Showing a panel button hides the validate button, so the two button styles never appear
     * together. Each call reveals only its own button.
     */
    public QustomDialogBuilder showPositiveButton(int labelId, View.OnClickListener listener)
    {
        validateButton.setVisibility(View.GONE);
        buttonPanel.setVisibility(View.VISIBLE);
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(getContext().getString(labelId));
        positiveButton.setOnClickListener(listener);
        return this;
    }

    /**
     * Same pattern as showPositiveButton, for the neutral button.
     */
    public QustomDialogBuilder showNeutralButton(int labelId, View.OnClickListener listener)
    {
        validateButton.setVisibility(View.GONE);
        buttonPanel.setVisibility(View.VISIBLE);
        neutralButton.setVisibility(View.VISIBLE);
        neutralButton.setText(getContext().getString(labelId));
        neutralButton.setOnClickListener(listener);
        return this;
    }

    @Override
    public AlertDialog show()
    {
        // When the title text equals the empty string, topPanel is hidden so no blank header
        // shows.
        if(titleView.getText().equals(""))
        {
            topPanel.setVisibility(View.GONE);
        }
        // create() runs only when no dialog was built yet, so later show() calls redisplay the
        // same AlertDialog.
        if (dialog == null)
            create();
        // Exceptions from dialog.show() are logged and not rethrown, and the dialog is returned
        // either way.
        try
        {
            dialog.show();
        }
        catch (Exception e)
        {
            Log.e("QustomDialogBuilder","erreur :" + e.getMessage());
        }
        return dialog;
    }
}
