/*
 * Starts whichever activity the manifest declares as the launcher, the way Android would, after
 * pointing the app at the server address in its "parametres" preferences. It then checks that the
 * login fields are present and renders the whole window to a PNG file. The preferences are written
 * first so they are already in place when setup() runs the activity's creation.
 */
package fr.solmetra.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start: the manifest's launcher activity, started as Android starts it, pointed at the
 * server given by -Dmessenger.server (default http://127.0.0.1:8080), drawn into launcher.png in the
 * build folder (target/).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest
{
    @After
    public void tearDown()
    {
        // Drops the Firebase apps initialized while the activity ran, so the next test in the same
        // JVM can initialize them again.
        FirebaseApp.clearInstancesForTest();
    }

    @Test
    public void launcherOpensTheLoginScreenAndDrawsIt() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        String server = System.getProperty("messenger.server", "http://127.0.0.1:8080");
        int cut = server.indexOf("://") + 3;
        context.getSharedPreferences("parametres", Context.MODE_PRIVATE).edit()
                .putString("protocol", server.substring(0, cut))
                .putString("server_url", server.substring(cut)).commit();

        // Setting the package keeps the query to this app's own activities.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launcher, 0);
        // Exactly one launcher activity must match; the test fails rather than choosing between
        // several.
        assertEquals(1, found.size());
        Class<? extends Activity> start = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        // setup() drives create, start, resume and visible, so the window is laid out before it is
        // measured and drawn below.
        Activity activity = Robolectric.buildActivity(start, launcher).setup().get();

        assertNotNull((EditText) activity.findViewById(R.id.email));
        assertNotNull((EditText) activity.findViewById(R.id.password));
        assertTrue(((Button) activity.findViewById(R.id.email_sign_in_button)).isShown());

        View root = activity.getWindow().getDecorView();
        // The size comes from the laid-out decor view. The NATIVE graphics mode on the class makes
        // drawing fill the bitmap with real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The folder comes from the build.dir property, defaulting to target relative to the
        // working directory; it must already exist.
        try (FileOutputStream out = new FileOutputStream(new File(System.getProperty("build.dir", "target"), "launcher.png")))
        {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
