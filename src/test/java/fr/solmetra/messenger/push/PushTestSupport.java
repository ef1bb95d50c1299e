/*
 * Base for push tests. Each test gets a freshly created messaging service, and push hands it a
 * RemoteMessage built from key-value pairs, the form in which Firebase delivers data messages.
 * Static state outlives a test: the current activity, the pending notification list and the
 * notification id counter. All three are reset before each test so one test's notifications and
 * screens do not leak into the next.
 */
package fr.solmetra.messenger.push;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import app.core.ActivityHelper;
import fr.solmetra.messenger.AppTestBase;
import fr.solmetra.messenger.Services.MyFirebaseMessagingService;
import fr.solmetra.messenger.Services.NotificationBroacast;

/** Pushes delivered to the app's messaging service as Firebase delivers them. */
public abstract class PushTestSupport extends AppTestBase
{
    protected MyFirebaseMessagingService service;

    @Before
    public void startService()
    {
        // Clearing the current activity keeps a screen left by an earlier test from being the one
        // the service refreshes.
        ActivityHelper.currentActivity = null;
        NotificationBroacast.pendingNotifications = null;
        // The counter starts at 2, so the first posted notification is read back as posted(2).
        MyFirebaseMessagingService.notificationId = 2;
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    @After
    public void forgetScreen()
    {
        ActivityHelper.currentActivity = null;
    }

    /** Delivers a push whose data holds the given keys and values. */
    protected void push(String... keysAndValues)
    {
        Bundle bundle = new Bundle();
        // Arguments alternate key and value; with an odd count, the value index of the last key is
        // out of range and the loop throws.
        for (int i = 0; i < keysAndValues.length; i += 2)
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        service.onMessageReceived(new RemoteMessage(bundle));
    }

    protected ShadowNotificationManager notifications()
    {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    protected Notification posted(int id)
    {
        // Returns null when nothing is posted under that id, which tests use to check that a
        // notification was cancelled.
        return notifications().getNotification(id);
    }

    /** The screens a tap on the notification opens, in order. */
    protected Intent[] screens(Notification notification)
    {
        // The saved intents of the content PendingIntent, in the order the back stack is built.
        return shadowOf(notification.contentIntent).getSavedIntents();
    }

    /** The session of a logged-in user, as login leaves it. */
    protected void loggedIn(String userId)
    {
        // The token is minted by the test server for the user row, and the company id is fixed to
        // 1.
        prefs("parametres").edit().putString("Token", server.newToken(server.find("user", "Id", userId))).commit();
        prefs("Societe").edit().putInt("IdSociete", 1).commit();
    }
}
