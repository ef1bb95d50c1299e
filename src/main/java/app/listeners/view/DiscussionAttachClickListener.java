/*
 * Click handler for the attach button of a discussion, which opens the photo dialog once the app's
 * checkPermission reports storage write permission.
 */
package app.listeners.view;

import android.Manifest;
import android.view.View;

import fr.solmetra.messenger.Activity.ElementView.DiscussionView;

public class DiscussionAttachClickListener implements View.OnClickListener {
    public final DiscussionView view;

    public DiscussionAttachClickListener(DiscussionView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Opens the photo dialog only when checkPermission returns true. Otherwise request code 3
        // is used and onRequestPermissionsResult opens it once the permission is granted.
        if (view.app.checkPermission(true,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, 3)) {
            view.showPhotoDialog();
        }
    }
}
