package app.listeners.view;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;

import fr.solmetra.messenger.Activity.ElementView.ListeParticipantsDiscussionView;
import fr.solmetra.messenger.R;

/**
 * Creator of the swipe menu for the participants list.
 *
 * <p>
 * It adds the delete item to each swipe menu of the participants list.
 *
 */
public class ParticipantsSwipeMenuCreator implements SwipeMenuCreator {

    public final ListeParticipantsDiscussionView view;

    /**
     * Public constructor for ParticipantsSwipeMenuCreator
     *
     * @param view the current ListeParticipantsDiscussionView instance
     */
    public ParticipantsSwipeMenuCreator(ListeParticipantsDiscussionView view) {
        this.view = view;
    }

    /**
     * Each menu passed in gets its own new item built from couleurAlert and ic_delete_white_48dp.
     * ParticipantDeleteItemListener ignores the item index, so any item added here opens the
     * deletion dialog.
     */
    @Override
    public void create(SwipeMenu menu) {

        SwipeMenuItem deleteItem = new SwipeMenuItem(
                view.getApplicationContext());
        deleteItem.setBackground(R.color.couleurAlert);
        deleteItem.setWidth(110);
        deleteItem.setIcon(R.drawable.ic_delete_white_48dp);
        menu.addMenuItem(deleteItem);

    }

}
