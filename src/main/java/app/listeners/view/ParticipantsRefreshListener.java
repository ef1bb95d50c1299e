/*
 * Handles pull-to-refresh on the participants list: it asks the view to load participants again
 * and then turns off the refresh indicator itself, so no later code needs to.
 */
package app.listeners.view;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fr.solmetra.messenger.Activity.ElementView.ListeParticipantsDiscussionView;

public class ParticipantsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final ListeParticipantsDiscussionView view;

    public ParticipantsRefreshListener(ListeParticipantsDiscussionView view) {
	    this.view = view;
    }

    @Override
    public void onRefresh() {
        view.loadParticipants();
        // The swipe spinner stops as soon as loadParticipants() returns.
        view.swipeRefreshLayout.setRefreshing(false);
    }
}
