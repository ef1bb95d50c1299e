/*
 * Feeds push payloads to the messaging service and checks the posted notifications: title, text,
 * channel, colour, sound, and the stack of screens a tap opens. It also checks how pushes refresh
 * open screens such as the menu counter and a chat. Notification ids follow the counter reset to 2
 * before each test: each action push takes the next id, chat messages share id 1, and a bare
 * notification payload uses id 0. Some tests log in or open screens first, because the service
 * acts on what is open at the moment of the push.
 */
package fr.solmetra.messenger.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;

import java.util.LinkedHashMap;
import java.util.Map;

import app.model.Attachment;
import fr.solmetra.messenger.Activity.AccueilActivity;
import fr.solmetra.messenger.Activity.ElementView.DiscussionView;
import fr.solmetra.messenger.Activity.GroupesDeDiscussionsActivity;
import fr.solmetra.messenger.Activity.ListeActionActivity;
import fr.solmetra.messenger.Activity.NotificationReceivedActivity;
import fr.solmetra.messenger.Activity.ZoneIncidentActivityGMAP;
import fr.solmetra.messenger.R;

/** J34: push messages become notifications with their screens, and refresh what is open. */
public class PushMessageTest extends PushTestSupport
{
    /**
     * Prefix of the app's raw sound resources as channel sound URIs; the resource name follows it.
     */
    static final String RAW = "android.resource://fr.solmetra.messenger/raw/";

    @Test
    public void aSafetyCheckPushPostsItsNotificationOpeningTheNotification()
    {
        // sound and color are pushed for devices without channels; here only the colour is read
        // back from the notification.
        push("Action", "safetyCheck", "Message", "Incendie bâtiment B", "IdSociete", "1", "idNotification", "2", "idNotification2", "2",
                "sound", "Alerte", "color", "#FF0000");
        Notification notification = posted(2);
        assertEquals("Incendie bâtiment B", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(context.getString(R.string.notification_body_safetyCheck), notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("safety check channel", notification.getChannelId());
        // From Android 8 the channel gives the sound and the lights (the pushed ones serve older devices).
        assertEquals(Uri.parse(RAW + "information"), channel(notification.getChannelId()).getSound());
        assertEquals(Color.RED, notification.color);
        // A tap opens the menu, then the received list. Both carry IdSociete as changeIdSociete,
        // and the list also gets idNotification. In the per-action test only idNotification2 is
        // pushed, as 5, and the screen gets 5, so that extra comes from idNotification2.
        Intent[] screens = screens(notification);
        assertEquals(2, screens.length);
        assertEquals(ListeActionActivity.class.getName(), screens[0].getComponent().getClassName());
        assertEquals("1", screens[0].getStringExtra("changeIdSociete"));
        assertEquals(NotificationReceivedActivity.class.getName(), screens[1].getComponent().getClassName());
        assertEquals("2", screens[1].getStringExtra("idNotification"));
        assertEquals("1", screens[1].getStringExtra("changeIdSociete"));
    }

    @Test
    public void onALockedDeviceASafetyCheckLightsTheScreenForAWhile()
    {
        // A secure keyguard is what makes the service take a wake lock for a safety check.
        shadowOf(context.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        push("Action", "safetyCheck", "Message", "Incendie bâtiment B", "IdSociete", "1", "idNotification2", "2");
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // Advancing the main looper by one minute must let the lock go, so its release is timed
        // within that minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertFalse(lock.isHeld());
    }

    @Test
    public void theChannelsAreCreatedWithTheirSounds()
    {
        // Expected sound per channel id: alerts and zone entry use the alerte sound, chat messages
        // the message sound, the other channels the information sound, and the default channel the
        // system notification sound.
        Map<String, String> sounds = new LinkedHashMap<>();
        sounds.put("alerte channel", RAW + "alerte");
        sounds.put("entrer area channel", RAW + "alerte");
        sounds.put("new message channel", RAW + "message");
        for (String id : new String[] {"new participant channel", "new group channel", "shared location channel", "new area channel",
                "get location channel", "safety check channel", "new notification channel"})
            sounds.put(id, RAW + "information");
        sounds.put("DEFAULT_CHANNEL", Settings.System.DEFAULT_NOTIFICATION_URI.toString());
        for (Map.Entry<String, String> e : sounds.entrySet())
        {
            NotificationChannel channel = channel(e.getKey());
            // The channel id is the assert message, so a failure names the channel. String.valueOf
            // turns a missing sound into "null" so the comparison still runs.
            assertEquals(e.getKey(), e.getValue(), String.valueOf(channel.getSound()));
        }
        assertEquals(Color.RED, (channel("alerte channel")).getLightColor());
    }

    @Test
    public void eachActionHasItsTitleTextChannelAndScreens()
    {
        // Each row gives the action, the expected title, text and channel, and the class of the
        // last screen. Titles and texts come from string resources, some with the pushed name,
        // group or zone appended. "inconnue" is an action the service does not know, which gets
        // empty texts, the default channel and the menu.
        String[][] cases = {
                // Action, title, text, channel, last screen
                {"envoiNotification", s(R.string.notification_titre_envoiNotification), s(R.string.notification_body_envoiNotification), "new notification channel", NotificationReceivedActivity.class.getName()},
                {"nouveauGroupeDeDiscussion", s(R.string.notification_titre_nouveauGroupeDeDiscussion) + "(Chantier)", s(R.string.notification_body_nouveauGroupeDeDiscussion), "new group channel", DiscussionView.class.getName()},
                {"ajouterParticipant", s(R.string.notification_titre_ajouterParticipant) + "(Chantier)", s(R.string.notification_body_ajouterParticipant), "new participant channel", DiscussionView.class.getName()},
                {"getPosition", s(R.string.notification_titre_getPosition), s(R.string.notification_body_getPosition), "get location channel", ListeActionActivity.class.getName()},
                {"partagePosition", s(R.string.notification_titre_alert), "Jean Dupont" + s(R.string.notification_body_partagePosition), "shared location channel", NotificationReceivedActivity.class.getName()},
                {"entrerZone", s(R.string.notification_titre_entrerZone), "Jean Dupont" + s(R.string.notification_body_entrerZone) + "(Parking)", "entrer area channel", ZoneIncidentActivityGMAP.class.getName()},
                {"inconnue", "", "", "DEFAULT_CHANNEL", ListeActionActivity.class.getName()},
        };
        // Ids start at 2 after the reset, and each push here posts one notification, so the cases
        // are read back at 2, 3, 4 and on.
        int id = 2;
        for (String[] c : cases)
        {
            // Group cases are told apart by their last screen being the chat view.
            boolean group = c[4].equals(DiscussionView.class.getName());
            // For non-group cases both group keys become "-", so the second put overwrites the
            // first and neither IdDiscussion nor NomGroupe reaches the service.
            push("Action", c[0], "IdSociete", "1", "idNotification2", "5", "NomPrenom", "Jean Dupont", "NomZone", "Parking", "URL", "https://maps.example/?q=1,2",
                    group ? "IdDiscussion" : "-", "1", group ? "NomGroupe" : "-", "Chantier");
            Notification notification = posted(id++);
            assertEquals(c[0], c[1], String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
            assertEquals(c[0], c[2], String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
            assertEquals(c[0], c[3], notification.getChannelId());
            Intent[] screens = screens(notification);
            Intent last = screens[screens.length - 1];
            assertEquals(c[0], c[4], last.getComponent().getClassName());
            if (group)
            {
                // A chat notification opens the group list as its second screen. The chat after it
                // gets the group as an Attachment built from IdDiscussion and NomGroupe.
                assertEquals(GroupesDeDiscussionsActivity.class.getName(), screens[1].getComponent().getClassName());
                assertEquals("1", ((Attachment) last.getParcelableExtra("Groupe")).id);
                assertEquals("Chantier", ((Attachment) last.getParcelableExtra("Groupe")).name);
            }
            // Only screens that carry idNotification are checked for it, but every last screen
            // must carry the company id.
            if (last.hasExtra("idNotification"))
                assertEquals("5", last.getStringExtra("idNotification"));
            assertEquals("1", last.getStringExtra("changeIdSociete"));
        }
    }

    @Test
    public void chatMessagesShareOneNotificationAndANewPositionPostsNone()
    {
        push("Action", "ajouterMessage", "IdDiscussion", "1", "NomGroupe", "Chantier");
        push("Action", "ajouterMessage", "IdDiscussion", "1", "NomGroupe", "Chantier");
        push("Action", "newPosition");
        // Two chat pushes for the same discussion post one notification and newPosition posts
        // none, so the manager holds exactly one.
        assertEquals(1, notifications().size());
        assertEquals("Chantier", posted(1).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("new message channel", posted(1).getChannelId());
    }

    @Test
    public void eachNotificationOpensItsOwnNotification()
    {
        push("Action", "envoiNotification", "idNotification2", "5");
        push("Action", "envoiNotification", "idNotification2", "6");
        // Each push must keep its own id in its intents; index 1 is the received list that follows
        // the menu.
        assertEquals("5", screens(posted(2))[1].getStringExtra("idNotification"));
        assertEquals("6", screens(posted(3))[1].getStringExtra("idNotification"));
    }

    @Test
    public void aSharedPositionWithoutLinkIsAnAlert()
    {
        // An empty URL turns a shared position into the alert text instead of the shared-position
        // text.
        push("Action", "partagePosition", "NomPrenom", "Jean Dupont", "URL", "");
        assertEquals("Jean Dupont" + s(R.string.notification_body_alert), posted(2).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aNotificationPayloadWithoutActionOpensTheApp()
    {
        // Keys with the gcm.notification prefix form a notification payload without Action. It is
        // posted as id 0 on the default channel with its colour parsed from the hex string, and a
        // tap opens the home screen.
        push("gcm.notification.e", "1", "gcm.notification.title", "Bonjour", "gcm.notification.body", "Réunion à 9h", "gcm.notification.color", "#0000FF");
        Notification notification = posted(0);
        assertEquals("Bonjour", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Réunion à 9h", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("DEFAULT_CHANNEL", notification.getChannelId());
        assertEquals(Color.BLUE, notification.color);
        assertEquals(AccueilActivity.class.getName(), screens(notification)[0].getComponent().getClassName());
    }

    @Test
    public void aNewPushTokenKeepsTheSession()
    {
        prefs("parametres").edit().putString("Token", "session").commit();
        // The new token is stored as AndroidToken, and the session token under Token must survive.
        service.onNewToken("fcm-token");
        assertEquals("fcm-token", prefs("parametres").getString("AndroidToken", ""));
        assertEquals("session", prefs("parametres").getString("Token", ""));
    }

    @Test
    public void theOpenMenuCountsUnreadMessagesAgain()
    {
        ListeActionActivity menu = login("jdupont", "secret");
        // Message 5 is unread by Jean Dupont; then the new one too.
        waitFor(() -> menu.groupsItem.count == 1);
        // The message is written straight into the server table, so only the push can make the
        // open menu count again.
        addMessage("2", "2", "Nouveau planning");
        push("Action", "ajouterMessage", "IdDiscussion", "2", "NomGroupe", "Planning techniciens");
        waitFor(() -> menu.groupsItem.count == 2);
        // The unread count is also kept in the utilisateur preferences.
        assertEquals(2, prefs("utilisateur").getInt("NbMessageGroupeNonLu", 0));
    }

    @Test
    public void theOpenChatShowsTheNewMessage()
    {
        loggedIn("1");
        Attachment group = new Attachment("1");
        group.name = "Chantier Part-Dieu";
        // The chat is opened on group 1, which holds three messages; the push for the same
        // discussion must make it reload and show the fourth.
        DiscussionView chat = start(DiscussionView.class, new Intent().putExtra("Groupe", group));
        waitFor(() -> chat.messages.size() == 3);
        addMessage("1", "2", "J'arrive");
        push("Action", "ajouterMessage", "IdDiscussion", "1", "NomGroupe", "Chantier Part-Dieu");
        waitFor(() -> chat.messages.size() == 4);
    }

    /**
     * Inserts a message row straight into the test server with a fresh id, the current time in
     * dd/MM/yyyy HH:mm, no image and Action "0".
     */
    void addMessage(String discussion, String from, String text)
    {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("Id", server.newId());
        message.put("IdDiscussion", discussion);
        message.put("IdExpediteur", from);
        message.put("DateHeureEnvoi", new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm").format(new java.util.Date()));
        message.put("Message", text);
        message.put("Image", "");
        message.put("ImageMD5", "");
        message.put("Action", "0");
        server.table("message").add(message);
    }

    /**
     * Reads a channel back from the system notification manager; the result is null when no
     * channel has that id.
     */
    NotificationChannel channel(String id)
    {
        return context.getSystemService(android.app.NotificationManager.class).getNotificationChannel(id);
    }

    String s(int id)
    {
        return context.getString(id);
    }
}
