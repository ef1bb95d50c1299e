/*
 * Downloads the notification's attachment with Picasso into a new ImageLoadTarget. The URL is the
 * server URL plus images path plus attachment name, and the download button is hidden while
 * loading.
 */
package app.listeners.view;

import android.util.Log;
import android.view.View;

import com.squareup.picasso.Picasso;

import fr.solmetra.messenger.Activity.ElementView.NotificationRecuView;

public class DownloadImageClickListener implements View.OnClickListener {

    private final NotificationRecuView view;

    public DownloadImageClickListener(NotificationRecuView view) {
	    this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.app.flashView(v);
        Log.e(view.tag, "téléchargement de l'image");
        // The target is kept on the view because Picasso holds targets only weakly, and an
        // unreferenced one could be collected before the load ends.
        view.photoTarget = new ImageLoadTarget(view);
        view.photoButtonLayout.setVisibility(View.GONE);
        Picasso.get().setIndicatorsEnabled(true);
        Picasso.get().setLoggingEnabled(true);
        Picasso.get().load(view.app.serverUrl + view.imagesPath + view.notification.attachment).into(view.photoTarget);
    }
}
