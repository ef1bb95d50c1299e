package app.listeners.view;

import fr.solmetra.messenger.Activity.ElementView.DiscussionView;

public class DiscussionRefreshTask implements Runnable {
    private final DiscussionView discussionView;

    public DiscussionRefreshTask(DiscussionView discussionView) {
	    this.discussionView = discussionView;
    }

    @Override
    public void run(){
        // Asks for an incremental load: the response appends only the messages not yet shown.
        discussionView.replaceMessagesOnLoad = false;
        discussionView.loadDiscussion();
    }
}
