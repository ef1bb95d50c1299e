/*
 * Holds per-screen state read from shared preferences at construction: server address, GPS
 * options, the configuration flag and the company colour. It offers helpers that use this state.
 * Location goes from checkPermission and isLocationOn, through the newest last-known fix of the
 * GPS and network providers, to fused-client updates, each step writing location and
 * locationEnabled. The save methods copy login JSON into preferences; saveConfiguration and
 * saveSociete then refresh the fields built from them. enableLocation, showGpsDisabledDialog and
 * the request step of checkPermission skip when activity is null, while bindProgress,
 * setActionBarTitle and refreshMenu use activity directly.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import fr.solmetra.messenger.Activity.Menus.ConfigurationMenu;
import fr.solmetra.messenger.R;

import app.activity.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-screen helper (BaseActivity.app): server address, company colours, dialogs, progress view,
 * bitmaps, permissions and the device location. It also works with a plain Context (e.g. a
 * BroadcastReceiver); then activity is null and nothing that needs a window is shown.
 */
public class ActivityHelper
{
    /** The resumed screen, set in BaseActivity.onResume and cleared in onPause. */
    public static BaseActivity currentActivity;
    /** Set by the hidden 10-tap toggle on the login logo. */
    public static boolean debugMode = false;

    public String tag = ActivityHelper.class.getSimpleName();
    public Context context;
    /**
     * Same object as context when context is a BaseActivity, otherwise null.
     */
    public BaseActivity activity;
    /** The last dialog made by createMessageDialog or showError. */
    public AlertDialog dialog;
    /** protocol + server_url of the "parametres" preferences. */
    public String serverUrl;
    /** Company colour (Societe CouleurHexApplication) as a colour int, and as "#RRGGBB" text. */
    public int accentColor;
    public String colorHex;
    /**
     * Colour of the couleurAlert resource; createMessageDialog uses it for the circle behind the
     * close icon.
     */
    public int errorColor;
    /**
     * Pixels per dp from the display metrics; for example, 2.0 means one dp is two pixels.
     */
    public float density;
    /**
     * From config_perso send_gps_position, read once in the constructor; false when the key is
     * unset.
     */
    public boolean sendGpsPosition;
    /**
     * From config_perso tracking_gps, read once in the constructor; false when the key is unset.
     */
    public boolean trackingGps;
    /** Last known position; null until a fix is known. */
    public Location location;
    /** True once location is on and a position is known. */
    public boolean locationEnabled = false;
    /** The fused location client once updates were requested. */
    public Object locationClient;
    /**
     * Callback last registered with the fused client; requestLocationUpdates removes it before
     * registering a new one, so only one is active.
     */
    public LocationCallback locationCallback;
    /** Configuration AutoriserModificationConfiguration == "1". */
    public boolean modificationAllowed;
    /** Path of the last file made by createImageFile. */
    public String photoPath;
    /**
     * versionName of the installed package, or empty when it could not be read.
     */
    public String version = "";
    /**
     * Set by bindProgress; showProgress skips this view or progressView when it is null.
     */
    public View formView;
    public View progressView;

    /**
     * Every preference-based field is read once here; afterwards only the colours and
     * modificationAllowed are refreshed, by saveSociete and saveConfiguration.
     */
    public ActivityHelper(Context context)
    {
        this.context = context;
        if (context instanceof BaseActivity)
        {
            this.activity = (BaseActivity) context;
        }
        SharedPreferences settings = context.getSharedPreferences("parametres", Context.MODE_PRIVATE);
        serverUrl = settings.getString("protocol", "") + settings.getString("server_url", "");
        SharedPreferences personal = context.getSharedPreferences("config_perso", Context.MODE_PRIVATE);
        sendGpsPosition = personal.getBoolean("send_gps_position", false);
        trackingGps = personal.getBoolean("tracking_gps", false);
        SharedPreferences configuration = context.getSharedPreferences("Configuration", Context.MODE_PRIVATE);
        // Any value other than exactly "1", including a missing key, gives false.
        modificationAllowed = configuration.getString("AutoriserModificationConfiguration", "0").equals("1");
        errorColor = ContextCompat.getColor(context, R.color.couleurAlert);
        density = context.getResources().getDisplayMetrics().density;
        loadColors();
        try
        {
            // A failure only logs, and version stays empty.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (Exception e)
        {
            Log.e(tag, "version inconnue");
        }
    }

    /**
     * Reads the company colour from the Societe preferences; the app's primary colour is the
     * fallback.
     */
    public void loadColors()
    {
        SharedPreferences societe = context.getSharedPreferences("Societe", Context.MODE_PRIVATE);
        int primary = ContextCompat.getColor(context, R.color.colorPrimary);
        // 0xFFFFFF & primary drops the alpha byte and %06X writes six upper-case hex digits; for
        // example, 0xFF3366CC gives "#3366CC".
        colorHex = societe.getString("CouleurHexApplication", String.format("#%06X", 0xFFFFFF & primary));
        // When Color.parseColor cannot read the stored text, both fields fall back to the primary
        // colour, so colorHex and accentColor stay in step.
        try
        {
            accentColor = Color.parseColor(colorHex);
        }
        catch (Exception e)
        {
            colorHex = String.format("#%06X", 0xFFFFFF & primary);
            accentColor = primary;
        }
    }

    /**
     * Gives the list the height of all its rows, so it can sit inside a scrolling layout.
     */
    public static void setListHeightToContent(ListView listView)
    {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null)
        {
            return;
        }
        // Both specs are UNSPECIFIED, so each row reports the size it wants, and the list width is
        // only a hint.
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++)
        {
            // A null convertView asks the adapter for a fresh row instead of a recycled one.
            View item = adapter.getView(i, null, listView);
            item.measure(width, View.MeasureSpec.UNSPECIFIED);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, so n rows add n-1 divider heights; for example, 4 rows
        // of 50 px with 2 px dividers give 206 px, and no rows give 0.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Builds the app's message dialog (icon, title, OK button that closes it) and creates it, so
     * the caller only sets the message and calls show(). cancelable lets Back close it.
     */
    public QustomDialogBuilder createMessageDialog(int iconRes, int titleRes, boolean cancelable)
    {
        final QustomDialogBuilder builder = new QustomDialogBuilder(activity);
        builder.setTitleText(titleRes);
        builder.setIconFromResource(iconRes);
        // The circle is errorColor for the close icon and the company colour for every other icon.
        builder.iconView.setCircleBackgroundColor(iconRes == R.drawable.ic_close_white_48dp ? errorColor : accentColor);
        builder.hideTitleDivider();
        builder.messageView.setTextColor(Color.parseColor("#000000"));
        builder.validateButton.setBackground(getColoredDrawable(R.drawable.background_arrondi, colorHex));
        builder.showValidateButton(R.string.button_ok, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                builder.dialog.dismiss();
            }
        });
        builder.setCancelable(cancelable);
        // The created dialog is kept in dialog; callers still set the message and call show() on
        // the builder.
        dialog = builder.create();
        return builder;
    }

    /**
     * Shows the progress view bound by bindProgress and hides the form, or the reverse.
     */
    public void showProgress(boolean show)
    {
        // With nothing bound yet, both views are null, so the call does nothing.
        if (formView != null)
        {
            formView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
        if (progressView != null)
        {
            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void bindProgress(int formViewId, int progressViewId)
    {
        // The lookup is in the activity's layout, so this must run after the layout is set and
        // needs a non-null activity.
        formView = activity.findViewById(formViewId);
        progressView = activity.findViewById(progressViewId);
    }

    public void setActionBarTitle(String title)
    {
        // Falls back to the window title when the screen has no support action bar.
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setTitle(title);
        }
        else
        {
            activity.setTitle(title);
        }
    }

    /**
     * Short blink of a tapped view.
     */
    public void flashView(View view)
    {
        // Fades to 40% opacity in 100 ms, then REVERSE with one repeat brings it back, 200 ms in
        // all.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.4f);
        animation.setDuration(100);
        animation.setRepeatCount(1);
        animation.setRepeatMode(AlphaAnimation.REVERSE);
        view.startAnimation(animation);
    }

    /**
     * Plays the click sound of a tapped view.
     */
    public void onClicSon(View view)
    {
        view.playSoundEffect(SoundEffectConstants.CLICK);
    }

    public Drawable getColoredDrawable(int drawableRes, String colorHex)
    {
        // mutate() gives this drawable its own state, so the colour filter does not tint other
        // users of the same resource.
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes).mutate();
        // SRC_IN keeps the drawable's shape and paints it wholly in the given colour; parseColor
        // throws IllegalArgumentException on malformed text.
        drawable.setColorFilter(Color.parseColor(colorHex), PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    public Drawable getColorResDrawable(int drawableRes, int colorRes)
    {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes).mutate();
        drawable.setColorFilter(ContextCompat.getColor(context, colorRes), PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    /**
     * Draws the drawable resource on a w x h bitmap.
     */
    public Bitmap getScaledBitmap(int resId, int w, int h)
    {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        // The bitmap is exactly w by h, and the drawable is stretched to those bounds whatever its
        // own aspect ratio.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Image sent by the server as Base64, with or without a "data:image/...;base64," prefix.
     */
    public Bitmap loadBitmap(String source)
    {
        // For example, "data:image/png;base64,XYZ" becomes "XYZ"; a string not starting with
        // "data:" is decoded as it is.
        if (source.startsWith("data:") && source.contains(","))
        {
            source = source.substring(source.indexOf(",") + 1);
        }
        return decodeBase64Bitmap(source);
    }

    public Bitmap decodeBase64Bitmap(String base64)
    {
        // Base64.decode throws IllegalArgumentException on bad input, and decodeByteArray returns
        // null when the bytes are not an image.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public String encodeBitmapBase64(Bitmap bitmap)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 100, and NO_WRAP keeps the text on one line without line breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * New empty JPEG file in the app's picture folder, for the camera; its path is kept in
     * photoPath. It is shared through the FileProvider fr.solmetra.messenger.fileprovider.
     */
    public File createImageFile() throws IOException
    {
        // Locale.FRANCE keeps the time stamp digits independent of the device locale;
        // createTempFile adds a random part and ".jpg", so two calls in the same second still give
        // different files.
        String name = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.FRANCE).format(new Date()) + "_";
        // This is null when external storage is unavailable, and createTempFile then uses the
        // system temp directory.
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(name, ".jpg", storageDir);
        photoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * File path of a picked image; the Uri's own path when the media store does not know it.
     */
    public String getPathFromUri(Uri uri)
    {
        String path = null;
        Cursor cursor = null;
        try
        {
            // Only the DATA column is asked for; any query failure is logged and treated as not
            // found.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst())
            {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        }
        catch (Exception e)
        {
            Log.e(tag, "chemin introuvable : " + e.getMessage());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return path != null ? path : uri.getPath();
    }

    /**
     * True when the location permission is granted and location is on. It refreshes location
     * from the last known position and, with requestUpdate, asks for a new fix. With
     * showDialogs, a missing permission is requested (code 4) and a disabled location leads to
     * the settings dialog.
     */
    public boolean checkGps(boolean showDialogs, boolean requestUpdate)
    {
        if (!checkPermission(showDialogs, Manifest.permission.ACCESS_FINE_LOCATION, 4))
        {
            return false;
        }
        if (!isLocationOn())
        {
            locationEnabled = false;
            if (showDialogs)
            {
                enableLocation();
            }
            return false;
        }
        try
        {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location network = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            Location last = gps;
            // The newer fix wins; for example, a GPS fix at time 1000 and a network fix at 2000
            // give the network fix. When both are null, location and locationEnabled keep their
            // previous values and true is still returned.
            if (last == null || (network != null && network.getTime() > last.getTime()))
            {
                last = network;
            }
            if (last != null)
            {
                location = last;
                locationEnabled = true;
            }
        }
        catch (SecurityException e)
        {
            Log.e(tag, "localisation refusée");
            return false;
        }
        if (requestUpdate)
        {
            // Only one fresh fix is asked for here; requestLocationUpdates with singleUpdate false
            // keeps updates coming every 10 s.
            requestLocationUpdates(showDialogs, true);
        }
        return true;
    }

    public boolean isLocationOn()
    {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * Starts position updates of the fused location client; each fix goes to location. With
     * singleUpdate only one fix is asked for.
     */
    public void requestLocationUpdates(boolean showDialogs, boolean singleUpdate)
    {
        if (!checkPermission(showDialogs, Manifest.permission.ACCESS_FINE_LOCATION, 4))
        {
            return;
        }
        try
        {
            FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(context);
            // Removing the previous callback first keeps repeated calls from stacking
            // registrations.
            if (locationCallback != null)
            {
                client.removeLocationUpdates(locationCallback);
            }
            locationClient = client;
            // High accuracy with a 10 000 ms interval; with singleUpdate, setNumUpdates(1) ends
            // the updates after the first fix.
            LocationRequest request = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(10000);
            if (singleUpdate)
            {
                request.setNumUpdates(1);
            }
            locationCallback = new LocationCallback()
            {
                @Override
                public void onLocationResult(LocationResult result)
                {
                    if (result != null && result.getLastLocation() != null)
                    {
                        location = result.getLastLocation();
                        locationEnabled = true;
                    }
                }
            };
            // Results arrive on the main looper, so location is written on the UI thread.
            client.requestLocationUpdates(request, locationCallback, Looper.getMainLooper());
        }
        catch (SecurityException e)
        {
            Log.e(tag, "localisation refusée");
        }
    }

    /**
     * With location off, offers to open the location settings; otherwise takes the last known
     * position and starts the updates.
     */
    public void enableLocation()
    {
        if (isLocationOn())
        {
            // With location on, this only refreshes the position and asks for one fix, with
            // dialogs allowed.
            checkGps(true, true);
            return;
        }
        // Without a screen no dialog can be shown, so nothing happens.
        if (activity == null)
        {
            return;
        }
        final QustomDialogBuilder builder = createMessageDialog(R.drawable.ic_close_white_48dp, R.string.title_info, true);
        builder.setMessage(R.string.message_location_disabled);
        builder.showPositiveButton(R.string.button_setting_menu, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                builder.dialog.dismiss();
                // The user is sent to the system location settings; nothing here re-checks on
                // return, so checkGps has to be called again.
                activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        builder.showNeutralButton(R.string.button_cancel, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                builder.dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Tells that sending the GPS position is off in the settings and offers to open them.
     */
    public void showGpsDisabledDialog()
    {
        if (activity == null)
        {
            return;
        }
        final QustomDialogBuilder builder = createMessageDialog(R.drawable.ic_close_white_48dp, R.string.title_info, true);
        builder.setMessage(R.string.message_gps_position_disabled);
        builder.showPositiveButton(R.string.button_setting_menu, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                builder.dialog.dismiss();
                activity.startActivity(new Intent(activity, ConfigurationMenu.class));
            }
        });
        builder.showNeutralButton(R.string.button_cancel, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                builder.dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * True when the permission is granted. Otherwise, with ask and a screen, it is requested
     * under requestCode (the answer reaches onRequestPermissionsResult).
     */
    public boolean checkPermission(boolean ask, String permission, int requestCode)
    {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED)
        {
            return true;
        }
        // Without a screen the permission is only checked, never requested.
        if (ask && activity != null)
        {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
        return false;
    }

    /**
     * True when every permission of the answer was granted.
     */
    public boolean handlePermissionResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // An empty answer, as when the request is interrupted, counts as refused.
        if (grantResults == null || grantResults.length == 0)
        {
            return false;
        }
        // requestCode and permissions serve only the log, so the result depends on grantResults
        // alone.
        for (int result : grantResults)
        {
            if (result != PackageManager.PERMISSION_GRANTED)
            {
                Log.e(tag, "permission refusée : " + requestCode);
                return false;
            }
        }
        return true;
    }

    public boolean hasTelephony()
    {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public void showError(String title, String message)
    {
        // The error title resource is set first, then titleView is overwritten with the given
        // title text.
        QustomDialogBuilder builder = createMessageDialog(R.drawable.ic_close_white_48dp, R.string.title_error, true);
        builder.titleView.setText(title);
        builder.setMessage(message);
        builder.show();
    }

    /**
     * Copies the login configuration into the "Configuration" preferences: booleans as booleans,
     * every other value as text (empty texts are skipped).
     */
    public void saveConfiguration(JSONObject configuration)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences("Configuration", Context.MODE_PRIVATE).edit();
        Iterator<String> keys = configuration.keys();
        while (keys.hasNext())
        {
            String key = keys.next();
            try
            {
                // A JSON null is neither Boolean nor empty text, so it is stored as the string
                // "null".
                Object value = configuration.get(key);
                if (value instanceof Boolean)
                {
                    editor.putBoolean(key, (Boolean) value);
                }
                else if (!value.toString().isEmpty())
                {
                    editor.putString(key, value.toString());
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        // apply() writes to disk later, but the in-memory preferences already hold the new values,
        // so the reread below sees them.
        editor.apply();
        modificationAllowed = context.getSharedPreferences("Configuration", Context.MODE_PRIVATE)
                .getString("AutoriserModificationConfiguration", "0").equals("1");
    }

    /**
     * Copies the login company into the "Societe" preferences (whole numbers as ints, arrays and
     * objects as JSON text), then reloads the company colour.
     */
    public void saveSociete(JSONObject societe)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences("Societe", Context.MODE_PRIVATE).edit();
        Iterator<String> keys = societe.keys();
        while (keys.hasNext())
        {
            String key = keys.next();
            try
            {
                Object value = societe.get(key);
                // Only Integer becomes an int; a long or a decimal goes to the string branch, for
                // example 2.5 is stored as "2.5".
                if (value instanceof Integer)
                {
                    editor.putInt(key, (Integer) value);
                }
                else if (value instanceof Boolean)
                {
                    editor.putBoolean(key, (Boolean) value);
                }
                else
                {
                    editor.putString(key, value.toString());
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        // commit() writes before returning; loadColors then reads the new CouleurHexApplication.
        editor.commit();
        loadColors();
    }

    /**
     * Copies the login user into the "utilisateur" preferences, every value as text.
     */
    public void saveUtilisateur(JSONObject utilisateur)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences("utilisateur", Context.MODE_PRIVATE).edit();
        Iterator<String> keys = utilisateur.keys();
        while (keys.hasNext())
        {
            String key = keys.next();
            try
            {
                // Booleans and numbers are stored as text too; for example, true becomes "true".
                editor.putString(key, utilisateur.get(key).toString());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        editor.apply();
    }

    /**
     * Draws the icons of the screen's menu in white, over the company-coloured action bar.
     */
    public void refreshMenu()
    {
        // activity.menu is read directly, so this needs a screen and does nothing until its menu
        // is set.
        Menu menu = activity.menu;
        if (menu == null)
        {
            return;
        }
        for (int i = 0; i < menu.size(); i++)
        {
            MenuItem item = menu.getItem(i);
            Drawable icon = item.getIcon();
            if (icon != null)
            {
                // mutate() keeps the white tint from changing the same icon where it is used
                // elsewhere.
                icon = icon.mutate();
                icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                item.setIcon(icon);
            }
        }
    }
}
