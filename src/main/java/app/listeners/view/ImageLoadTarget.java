package app.listeners.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import fr.solmetra.messenger.Activity.ElementView.NotificationRecuView;

/**
 * Picasso target that stores the loaded bitmap on the NotificationRecuView and displays it.
 */
public class ImageLoadTarget implements Target {

    private final NotificationRecuView view;

    public ImageLoadTarget(NotificationRecuView view) {
	    this.view = view;
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        Log.e("target", "onPrepareLoad");
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        Log.e("target", "onBitmapLoaded");
        // Kept in photoBitmap so the save action reuses the downloaded image.
        view.photoBitmap = bitmap;
        view.attachmentView.setImageBitmap(bitmap);
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        // On failure nothing is stored, so photoBitmap keeps its previous value. The download
        // button comes back so the user can try again.
        Log.e("target", "onBitmapFailed");
        view.photoButtonLayout.setVisibility(View.VISIBLE);
    }
}
