/*
 * Sends a request to remove one participant from the current discussion, shows a progress
 * indicator, then closes the confirmation popup. The request carries the stored token, company id,
 * discussion id and the participant's commonId. It runs through an HttpRequestTask built with the
 * participants view and kept as currentTask.
 */
package app.listeners.view;

import android.util.Log;
import android.view.View;

import app.core.HttpRequestTask;
import app.model.HttpRequest;
import app.model.Marker;
import common.util.StringUtils;
import fr.solmetra.messenger.Activity.ElementView.ListeParticipantsDiscussionView;

public class RemoveParticipantClickListener implements View.OnClickListener {

    private final Marker participant;
    private final ListeParticipantsDiscussionView view;

    public RemoveParticipantClickListener(ListeParticipantsDiscussionView view, Marker participant) {
	    this.view = view;
	    this.participant = participant;
    }

    @Override
    public void onClick(View view) {
        final HttpRequest request;
        this.view.app.showProgress(true);
        Log.e("RemoveParticipant", "passage");
        request = new HttpRequest(this.view.app.serverUrl + this.view.removeParticipantUrl);
        // The builder returned for Token is passed on to the IdSociete lookup; the defaults are an
        // empty token and company id 0.
        StringBuilder builder = StringUtils.addPrefParam(this.view.settingsPrefs, "Token", "", request, "Token");
        request.addParam("IdSociete", StringUtils.getPrefValue(this.view.societePrefs, "IdSociete", 0, builder, ""));
        request.addParam("IdDiscussion", this.view.discussion.id);
        // The participant's commonId field is sent as IdCommun, converted to text by concatenation.
        request.addParam("IdCommun", "" + participant.commonId);
        this.view.currentTask = new HttpRequestTask(this.view);
        this.view.currentTask.execute(request);
        this.view.deleteDialog.dismiss();
    }
}
