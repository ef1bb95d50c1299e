package app.core;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import fr.solmetra.messenger.Activity.ElementView.MessageDownloadImageView;
import fr.solmetra.messenger.Activity.ElementView.NotificationRecuView;
import fr.solmetra.messenger.R;

import app.activity.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * Writes one bitmap as a JPEG under external storage and returns its path, or null when the write
 * fails. The activity is held weakly so a running save does not keep a destroyed screen alive.
 */
public class ImageSaveTask extends AsyncTask<Bitmap, Integer, String> {
    public           String      tag         = ImageSaveTask.class.getSimpleName();
    public WeakReference<BaseActivity> activityRef = null;

    public String fileName        = "";

    @Override
    public void onPreExecute() {
        Log.d(tag, "onPreExecute");
    }

    // AsyncTask<Type1, Type2, Type3>: Type1 est le type de données qui sera traité,
    // en entrée de la méthode doInBackground; type2 est le type de données
    // envoyées au cours du traitement (à la méthode onProgressUpdate);
    // type3 est le type de la valeur de retour de doInBackground
    @Override
    public String doInBackground(Bitmap... bitmaps) {
        // An empty fileName selects the Discussions folder and a generated name; any other value
        // selects Notifications and is used as the name.
        Log.d(tag, "doInBackground");
        File         folder = null;
        // dossier de l'image
        if (this.fileName.isEmpty()) {
            folder = new File(android.os.Environment.getExternalStorageDirectory() + File.separator
                    + "IremosMessenger" + File.separator + "Discussions");
        } else {
            folder = new File(android.os.Environment.getExternalStorageDirectory() + File.separator
                    + "IremosMessenger" + File.separator + "Notifications");
        }
        // création du dossier s'il n'existe pas
        if (!folder.exists())
            folder.mkdirs();

        // nom de l'image
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH_mm");
        Date       d  = new Date();
        Random     r  = new Random();
        // Minute precision only, so saves within the same minute differ just by the random 0–9999
        // suffix; the name starts with a space.
        String     n  = " " + df.format(d) + "_" + r.nextInt(10000) + ".jpg";

        File imageFile = null;

        // nom de l'image
        if (this.fileName.isEmpty())
            imageFile = new File(folder, n);
        else
            imageFile = new File(folder, this.fileName);

        try {
            // A failure here is only logged; the write below is still attempted.
            imageFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileOutputStream fOut = null;
        String path = null;
        // Only bitmaps[0] is written, at quality 100; an empty array or a write error is caught
        // and logged, and leaves path null.
        try {
            fOut = new FileOutputStream(imageFile);
            boolean written = bitmaps[0].compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.close();
            if (written) path = imageFile.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // l'activité peut avoir été détruite pendant l'enregistrement
        BaseActivity activity = activityRef.get();
        if (activity != null) {
            // Scanning makes the folder and the file visible to media apps.
            MediaScannerConnection.scanFile(
                    activity,
                    new String[]{folder.toString(), imageFile.getPath()},
                    null,
                    null);
        }

        // null when nothing was written.
        return path;
    }

    @Override
    public void onProgressUpdate(Integer... progress) {
        Log.d(tag, "onProgressUpdate");
    }

    @Override
    public void onPostExecute(String fileName) {
        Log.d(tag, "onPostExecute");
        super.onPostExecute(fileName);

        if (this.activityRef.get() != null) {
            try {
                // Exact class match: subclasses and other activities get no flag reset, no
                // progress change and no toast.
                if (this.activityRef.get().getClass() == MessageDownloadImageView.class) {
                    MessageDownloadImageView a = (MessageDownloadImageView) this.activityRef.get();
                    a.isSaving = false;
                    a.app.showProgress(false);
                    Toast.makeText(a, fileName == null ? a.getString(R.string.message_file_not_saved) : a.getString(R.string.message_file_saved) + fileName, Toast.LENGTH_LONG).show();
                } else if (this.activityRef.get().getClass() == NotificationRecuView.class) {
                    NotificationRecuView a = (NotificationRecuView) this.activityRef.get();
                    a.sent = false;
                    a.app.showProgress(false);
                    Toast.makeText(a, fileName == null ? a.getString(R.string.message_file_not_saved) : a.getString(R.string.message_file_saved) + fileName, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.d(tag, "onPostExecute activité = null");
        }
    }

    @Override
    public void onCancelled() {
    }

    public ImageSaveTask(BaseActivity activity) {
        super();
        Log.d(tag, "Constructeur");
        Log.d(tag, "link");
        activityRef = new WeakReference<>(activity);
    }

    /**
     * fileName must be non-null; a non-empty value switches the save to the Notifications folder.
     */
    public ImageSaveTask(BaseActivity activity, String fileName) {
        super();
        Log.d(tag, "Constructeur");
        Log.d(tag, "link");
        activityRef = new WeakReference<>(activity);
        this.fileName = fileName;
    }
}
