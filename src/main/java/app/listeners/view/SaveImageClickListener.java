/*
 * Saves the downloaded notification image at most once per view, guarded by its sent flag, and
 * closes the options dialog on every click.
 */
package app.listeners.view;

import android.view.View;

import app.core.ImageSaveTask;
import fr.solmetra.messenger.Activity.ElementView.NotificationRecuView;

public class SaveImageClickListener implements View.OnClickListener {

    private final NotificationRecuView view;

    public SaveImageClickListener(NotificationRecuView view) {
	    this.view = view;
    }

    @Override
    public void onClick(View v) {
        // The flag is set before the task starts, so a second click during the save only closes
        // the dialog.
        if (!view.sent) {
            view.app.showProgress(true);
            view.sent = true;
            // Saves photoBitmap under the notification's image name.
            new ImageSaveTask(view, view.notification.attachment).execute(view.photoBitmap);
        }
        view.dialog.dismiss();
    }
}
