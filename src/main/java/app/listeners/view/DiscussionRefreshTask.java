package app.listeners.view;

import fr.solmetra.messenger.Activity.ElementView.DiscussionView;

public class DiscussionRefreshTask implements Runnable {
    private final DiscussionView discussionView;

    public DiscussionRefreshTask(DiscussionView discussionView) {
	    this.discussionView = discussionView;
    }

    @Override
    public void run(){
        // Clears refreshScheduled before refreshing, so this run no longer counts as pending.
        discussionView.refreshScheduled = false;
        discussionView.refresh();
    }
}
