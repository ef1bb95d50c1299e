package app.listeners.view;

import com.baoyz.swipemenulistview.SwipeMenuListView;

import fr.solmetra.messenger.Activity.ElementView.ListeParticipantsDiscussionView;

/**
 * Listener pour la liste des participants
 */
public class ParticipantsSwipeListener implements SwipeMenuListView.OnSwipeListener {
    public final ListeParticipantsDiscussionView view;

    public ParticipantsSwipeListener(ListeParticipantsDiscussionView view) {
        this.view = view;
    }

    // réactive le rafraîchissement
    @Override
    public void onSwipeEnd(int position) {
        // onSwipeEnd undoes onSwipeStart; both act only on swipeRefreshLayout.
        this.view.swipeRefreshLayout.setEnabled(true);
    }

    // désactive le rafraîchissement
    @Override
    public void onSwipeStart(int position) {
        this.view.swipeRefreshLayout.setEnabled(false);
        // Also stops the spinner, so no refresh indicator stays visible while the pull gesture is
        // off.
        this.view.swipeRefreshLayout.setRefreshing(false);
    }
}
