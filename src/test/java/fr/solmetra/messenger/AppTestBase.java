/*
 * Base for the app tests. Each test gets a fresh StubServer serving files from stubs/server, and
 * the app's preferences are pointed at it before any screen starts. The helpers drive screens as
 * Android would: start builds an activity through its lifecycle, started waits for the intent an
 * activity launched, and open chains the two while keeping that intent in opened so its result can
 * be handed back later. Time only advances inside waitFor, which idles the paused main looper and
 * briefly waits for posts from other threads.
 */
package fr.solmetra.messenger;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.google.firebase.FirebaseApp;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPausedLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import fr.solmetra.messenger.Activity.AccueilActivity;
import fr.solmetra.messenger.Activity.ListeActionActivity;
import server.StubServer;

/**
 * The app as it is joined, against the server stand-in started in-process on a free port and
 * reached through the app's own server setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
    protected StubServer server;
    protected Context context;
    /** The intent of the screen last opened through open(...), to hand its result back. */
    protected Intent opened;

    @Before
    public void startServer() throws Exception
    {
        // The port actually bound is read back through port() for the preferences below.
        server = new StubServer(new File("stubs/server")).start(0);
        context = RuntimeEnvironment.getApplication();
        // The protocol and the host:port are stored under separate keys, the same split
        // AppStartTest makes.
        prefs("parametres").edit().putString("protocol", "http://").putString("server_url", "127.0.0.1:" + server.port()).commit();
        // Picasso takes its context from this provider. Robolectric does not create manifest
        // providers by itself, so it is set up here before any screen loads an image.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The requests' background work runs as soon as it is handed over; its answer still
        // reaches the screen through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer()
    {
        // Stops the server first, then clears Firebase so the next test can initialize it again.
        server.stop();
        FirebaseApp.clearInstancesForTest();
    }

    protected SharedPreferences prefs(String name)
    {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Runs the main looper (where the answers of the requests land) until the condition holds; each
     * round also lets it wait a little for what other threads (Picasso's) post to it.
     */
    protected void waitFor(BooleanSupplier condition)
    {
        // The condition is checked once before the loop, so a condition that already holds costs
        // no looper time.
        boolean met = condition.getAsBoolean();
        // At most 500 rounds of 20 ms of looper clock: about 10 seconds of simulated time, plus up
        // to 20 ms of real waiting per round, before the assertion fails.
        for (int i = 0; i < 500 && !met; i++)
        {
            // idleFor advances the main looper's clock by 20 ms and runs everything due, including
            // delayed posts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            met = condition.getAsBoolean();
            if (!met)
                Shadow.<ShadowPausedLooper>extract(Looper.getMainLooper()).poll(20);
        }
        assertTrue("condition not met in time", met);
    }

    /** Waits until the activity starts the given screen, and returns the intent it used. */
    protected Intent started(Activity activity, Class<? extends Activity> screen)
    {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Drains started intents in order. Intents for other screens are consumed and lost.
            // Draining stops at the first match, so later intents stay queued for the next call.
            for (Intent intent; found[0] == null && (intent = shadowOf(activity).getNextStartedActivity()) != null; )
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName()))
                    found[0] = intent;
            return found[0] != null;
        });
        return found[0];
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent)
    {
        // setClass rewrites the given intent's component in place, which is why open passes a
        // copy.
        return Robolectric.buildActivity(screen, intent.setClass(context, screen)).setup().get();
    }

    /** Takes the screen the caller started and starts it as Android would. */
    protected <T extends Activity> T open(Activity caller, Class<T> screen)
    {
        // opened keeps the intent exactly as the caller started it. That intent is what
        // result(...) later pairs with the caller's request code.
        opened = started(caller, screen);
        return start(screen, new Intent(opened));
    }

    /** The device allows and knows its position; sending it is on. */
    protected void locatedAt(double latitude, double longitude)
    {
        // Grants the permission, enables the GPS provider and gives it a last known location
        // stamped with the current time.
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // The "config_perso" flag turns position sending on in the app's settings.
        prefs("config_perso").edit().putBoolean("send_gps_position", true).commit();
    }

    /** The photos app's answer to an image picker: a photo of its provider by link, with an extra beside it. */
    protected Intent photoFromPhotosApp()
    {
        // The content resolver is primed with a 40x30 PNG for this URI, so opening a stream on it
        // returns those bytes.
        Uri photo = Uri.parse("content://com.google.android.apps.photos.content/-1/1/photo.png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(context.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        // The extra rides beside the data URI, so the result carries more than the link, as a
        // picker's result can.
        return new Intent().setData(photo).putExtra(Intent.EXTRA_LOCAL_ONLY, true);
    }

    /** Logs in through the launcher screen as a user does, and returns the main menu it opens. */
    protected ListeActionActivity login(String login, String password)
    {
        // A bare intent: the launcher screen is started without extras.
        AccueilActivity home = start(AccueilActivity.class, new Intent());
        ((EditText) home.findViewById(R.id.email)).setText(login);
        ((EditText) home.findViewById(R.id.password)).setText(password);
        // The click sends the login request. open then waits, through waitFor, until the main menu
        // is started after the server's answer.
        home.findViewById(R.id.email_sign_in_button).performClick();
        return open(home, ListeActionActivity.class);
    }
}
