/*
 * Hands the notification's image URL, built as server URL plus images path plus attachment name,
 * to any app handling ACTION_VIEW, then closes the options dialog.
 */
package app.listeners.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import fr.solmetra.messenger.Activity.ElementView.NotificationRecuView;

public class OpenImageViewerClickListener implements View.OnClickListener {

    private final NotificationRecuView view;

    public OpenImageViewerClickListener(NotificationRecuView view) {
	    this.view = view;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(view.app.serverUrl + view.imagesPath + view.notification.attachment));
        view.startActivity(intent);
        view.dialog.dismiss();
    }
}
