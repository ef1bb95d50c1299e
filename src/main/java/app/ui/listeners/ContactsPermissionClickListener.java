/*
 * Plays the app's click sound, then asks app.checkPermission for READ_CONTACTS under request code
 * 2. When it reports the permission held, the activity's contact search opens; otherwise only a
 * log line is written.
 */
package app.ui.listeners;

import android.Manifest;
import android.util.Log;
import android.view.View;

import fr.solmetra.messenger.Activity.NouvelleNotificationActivity;

public class ContactsPermissionClickListener implements View.OnClickListener {
    private final NouvelleNotificationActivity activity;

    public ContactsPermissionClickListener(NouvelleNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.app.onClicSon(v);
        // A false result covers both a refusal and a request still pending, so the search is not
        // opened by this tap in either case.
        if (activity.app.checkPermission(true, Manifest.permission.READ_CONTACTS, 2)) {

            Log.e("contact", "accepté");
            activity.openContactSearch();
        } else {
            Log.e("contact", "refusé ou demandé");
        }
    }
}
