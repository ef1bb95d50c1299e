/*
 * Opens the PhraseSearch picker with the activity's current phrases as the "List" extra, awaiting
 * its result under request code 4.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import fr.solmetra.messenger.Activity.Functions.PhraseSearch;
import fr.solmetra.messenger.Activity.NouvelleNotificationActivity;

public class PhraseSearchClickListener implements View.OnClickListener {

    private final NouvelleNotificationActivity activity;

    public PhraseSearchClickListener(NouvelleNotificationActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {

        activity.app.onClicSon(v);
        // The flag stops a double tap from starting two pickers. Once set, later clicks only play
        // the sound until something resets phrasePickerOpen.
        if (!activity.phrasePickerOpen) {
            activity.phrasePickerOpen = true;
            Intent intent=new Intent(activity, PhraseSearch.class);
            intent.putExtra("List",activity.phrases);
            activity.startActivityForResult(intent,4);
        }
    }
}
