/*
 * Plays the click sound and checks WRITE_EXTERNAL_STORAGE through the app, opening the photo
 * dialog only when the permission is already reported as held.
 */
package app.ui.listeners;

import android.Manifest;
import android.view.View;

import fr.solmetra.messenger.Activity.NouvelleNotificationActivity;

public class StoragePermissionClickListener implements View.OnClickListener {
    private final NouvelleNotificationActivity activity;

    public StoragePermissionClickListener(NouvelleNotificationActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        boolean granted;
        activity.app.onClicSon(v);
        // Request code 3 tags any permission prompt. When the result is false, this tap does
        // nothing more.
        granted = activity.app.checkPermission(true, Manifest.permission.WRITE_EXTERNAL_STORAGE, 3);
        if (granted) {

            activity.showPhotoDialog();
        }
    }
}
