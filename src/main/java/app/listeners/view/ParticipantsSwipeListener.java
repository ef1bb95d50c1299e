package app.listeners.view;

import com.baoyz.swipemenulistview.SwipeMenuListView;

import fr.solmetra.messenger.Activity.ElementView.ListeParticipantsDiscussionView;

/**
 * Listener pour la liste des participants
 */
public class ParticipantsSwipeListener implements SwipeMenuListView.d_2 {
    public final ListeParticipantsDiscussionView view;

    public ParticipantsSwipeListener(ListeParticipantsDiscussionView view) {
        this.view = view;
    }

    // réactive le rafraîchissement
    @Override
    public void a(int position) {
        // a undoes b; both act only on refreshLayout.
        this.view.refreshLayout.setEnabled(true);
    }

    // désactive le rafraîchissement
    @Override
    public void b(int position) {
        this.view.refreshLayout.setEnabled(false);
        // Also stops the spinner, so no refresh indicator stays visible while the pull gesture is
        // off.
        this.view.refreshLayout.setRefreshing(false);
    }
}
