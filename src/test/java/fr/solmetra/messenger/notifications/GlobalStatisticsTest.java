/*
 * Opens the statistics of all sent notifications from the sent list's options menu. Once the bar
 * chart has data, it checks the totals the statistics screen adds up across every sent
 * notification's send records.
 */
package fr.solmetra.messenger.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.github.mikephil.charting.charts.BarChart;

import org.junit.Test;

import fr.solmetra.messenger.Activity.ElementView.NotificationEnvoyerStatistique;
import fr.solmetra.messenger.Activity.NotificationSendedActivity;
import fr.solmetra.messenger.R;

/** J15: the statistics of all the sent notifications, from the sent list's menu. */
public class GlobalStatisticsTest extends NotificationTestSupport
{
    @Test
    public void statisticsSumTheSentNotifications()
    {
        // Entry 2 of the main menu is the sent list, as the main menu test's pairing also shows.
        NotificationSendedActivity sent = fromMenu(2, NotificationSendedActivity.class);
        shadowOf(sent).clickMenuItem(R.id.action_statistique_notification);
        // open picks up the statistics screen that the menu item started.
        NotificationEnvoyerStatistique stats = open(sent, NotificationEnvoyerStatistique.class);
        BarChart chart = stats.findViewById(R.id.barchart);
        // The chart's data is set only after the server answers, so the totals are read after that
        // point.
        waitFor(() -> chart.getData() != null);
        // Notification 1: 2 e-mails, 1 push read, 1 unread, 1 SMS; safety check 3: 2 pushes read.
        assertEquals(5, stats.totalCount);
        assertEquals(2, stats.totalEmail);
        assertEquals(3, stats.totalPushRead);
        assertEquals(1, stats.totalPushUnread);
        assertEquals(1, stats.totalOther);
        // The chart has four entries, matching the four category totals checked above.
        assertEquals(4, chart.getData().getDataSets().get(0).getEntryCount());
    }
}
