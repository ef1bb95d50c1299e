package app.listeners.view;

import c.c.a.a_2;
import c.c.a.c_2;
import c.c.a.d_2;

import fr.solmetra.messenger.Activity.ElementView.ListeParticipantsDiscussionView;
import fr.solmetra.messenger.R;

/**
 * Creator of the swipe menu for the participants list.
 *
 * <p>
 * It adds the delete item to each swipe menu of the participants list.
 *
 */
public class ParticipantsSwipeMenuCreator implements c_2 {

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
    public void a(a_2 menu) {

        d_2 openItem = new d_2(
                view.getApplicationContext());
        openItem.a(R.color.couleurAlert);
        openItem.g = 110;
        openItem.b(R.drawable.ic_delete_white_48dp);
        menu.b.add(openItem);

    }

}
