/*
 * Builds and shows the confirmation pop-up when the swipe delete item of a participant row is
 * tapped. The row's Marker is read from the list adapter at the tapped position and given to
 * RemoveParticipantClickListener on the yes button, while the no button gets
 * ClosePopupClickListener. view.deleteDialogOpen keeps a second pop-up from opening while one is
 * up, and ParticipantsDismissListener is attached to the dialog as its dismiss listener.
 */
package app.listeners.view;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import fr.solmetra.messenger.Activity.ElementView.ListeParticipantsDiscussionView;
import fr.solmetra.messenger.R;

import app.model.Marker;
import app.core.QustomDialogBuilder;

/**
 * Listener of the deletion pop-up for the participants list.
 *
 * <p>
 * This listener opens the deletion pop-up for the item of the participants list swiped through
 * the menu created by ParticipantsSwipeMenuCreator. It will allow or not the deletion of the item
 * according to user's choice.
 *
 */
public class ParticipantDeleteItemListener implements SwipeMenuListView.OnMenuItemClickListener {

    public final ListeParticipantsDiscussionView view;
    public final SwipeMenuListView menuListView;

    /**
     * Public constructor for ParticipantDeleteItemListener
     *
     * @param view the current ListeParticipantsDiscussionView instance
     * @param menuListView the list holding the participants
     */
    public ParticipantDeleteItemListener(ListeParticipantsDiscussionView view, SwipeMenuListView menuListView) {
        this.view = view;
        this.menuListView = menuListView;
    }

    @Override
    public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
        final Marker item = (Marker) menuListView.getAdapter().getItem(position);
        // deleteDialogOpen is set here and never cleared in this class, so while it stays true a
        // tap only returns false.
        if (!view.deleteDialogOpen) {
            view.deleteDialogOpen = true;
            Log.e("couleur", "" + view.app.accentColor);
            QustomDialogBuilder builder = new QustomDialogBuilder(view);
            builder.setTitleText(R.string.title_delete_notification);
            builder.messageView.setText(R.string.message_delete_participant);
            builder.titleDivider.setBackgroundColor(Color.parseColor("#2A3F57"));
            builder.hideTitleDivider();
            builder.messageView.setTextColor(Color.parseColor("#000000"));
            builder.setIconFromResource(R.drawable.ic_delete_white_48dp);
            builder.iconView.setCircleBackgroundColor(view.app.accentColor);
            // The yes and no buttons come from dialog_supprimer_participant and are placed in the
            // builder's customPanel frame. Both get the rounded background tinted with
            // app.colorHex and white text.
            View v = View.inflate(view, R.layout.dialog_supprimer_participant, null);
            LinearLayout buttonLayout = (LinearLayout) v.findViewById(R.id.root_button_layout);
            TextView oui = (TextView) buttonLayout.findViewById(R.id.button_oui);
            TextView non = (TextView) buttonLayout.findViewById(R.id.button_non);
            oui.setBackground(view.app.getColoredDrawable(R.drawable.background_arrondi, view.app.colorHex));
            oui.setTextColor(Color.WHITE);
            oui.setOnClickListener(new RemoveParticipantClickListener(view, item));
            non.setBackground(view.app.getColoredDrawable(R.drawable.background_arrondi, view.app.colorHex));
            non.setTextColor(Color.WHITE);
            non.setOnClickListener(new ClosePopupClickListener(view));
            FrameLayout layout = (FrameLayout) builder.root.findViewById(R.id.customPanel);
            layout.addView(v);
            // The dialog is kept in view.deleteDialog so other listeners can reach it, and the
            // dismiss listener is attached only after show().
            view.deleteDialog = builder.create();
            view.deleteDialog.show();
            view.deleteDialog.setOnDismissListener(new ParticipantsDismissListener(view));
        }
        // Returning false lets the swipe menu close after the tap, whether or not a pop-up was
        // opened.
        return false;
    }

}
