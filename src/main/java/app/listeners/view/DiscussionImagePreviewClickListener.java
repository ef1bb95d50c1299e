/*
 * Click handler for the image preview of a discussion, which opens the photo dialog after the
 * app's storage write permission check.
 */
package app.listeners.view;

import android.Manifest;
import android.view.View;

import fr.solmetra.messenger.Activity.ElementView.DiscussionView;

public class DiscussionImagePreviewClickListener implements View.OnClickListener {
    public final DiscussionView view;

    public DiscussionImagePreviewClickListener(DiscussionView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Uses the same check and request code 3 as DiscussionAttachClickListener. Both buttons
        // therefore share one permission result.
        if (view.app.checkPermission(true,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, 3)) {
            view.showPhotoDialog();
        }
    }
}
