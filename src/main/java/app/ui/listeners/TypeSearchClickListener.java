/*
 * Opens the TypeSearch picker with the activity's current types as the "List" extra, awaiting its
 * result under request code 3.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import fr.solmetra.messenger.Activity.Functions.TypeSearch;
import fr.solmetra.messenger.Activity.NouvelleNotificationActivity;

public class TypeSearchClickListener implements View.OnClickListener {
    private final NouvelleNotificationActivity activity;

    public TypeSearchClickListener(NouvelleNotificationActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {

        activity.app.onClicSon(v);
        // The flag stops a double tap from starting two pickers. Once set, later clicks only play
        // the sound until something resets typePickerOpen.
        if (!activity.typePickerOpen) {
            activity.typePickerOpen = true;
            Intent intent=new Intent(activity, TypeSearch.class);
            intent.putExtra("List",activity.types);
            activity.startActivityForResult(intent,3);
        }
    }
}
