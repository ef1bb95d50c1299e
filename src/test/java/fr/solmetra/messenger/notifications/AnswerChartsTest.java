/*
 * Opens the sent notifications list from menu entry 2, then presses the first swipe button of row
 * 1 to open that safety check's statistics. It checks the answer counts behind both charts. The
 * charts fill once the answers load, so the test waits for bar data before reading anything. The
 * menu item then swaps the bar chart for the pie chart.
 */
package fr.solmetra.messenger.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import fr.solmetra.messenger.Activity.ElementView.NotificationStatistiqueItemView;
import fr.solmetra.messenger.Activity.NotificationSendedActivity;
import fr.solmetra.messenger.R;

/** J14: the yes / no / no-answer charts of one sent safety check, and the chart switch. */
public class AnswerChartsTest extends NotificationTestSupport
{
    @Test
    public void chartsCountTheAnswers()
    {
        NotificationSendedActivity sent = fromMenu(2, NotificationSendedActivity.class);
        // The adapter is only set once the list has loaded, and the swipe click needs its rows.
        waitFor(() -> sent.adapter != null);
        ListView list = sent.findViewById(R.id.listview);
        swipeButton(list, 1, 0);
        // open picks up the statistics screen that the swipe button started.
        NotificationStatistiqueItemView stats = open(sent, NotificationStatistiqueItemView.class);
        waitFor(() -> stats.barChart.getData() != null);
        assertEquals(1, stats.countOui);
        assertEquals(1, stats.countNon);
        assertEquals(0, stats.countNonRepondu);
        // The bar chart has three bars, one per answer category, even though the no-answer count
        // is 0.
        assertEquals(3, stats.barChart.getData().getDataSets().get(0).getEntryCount());
        // X value 1 is the second bar, and the axis formatter must label it with the no label.
        assertEquals(stats.labelNon, stats.barChart.getXAxis().getValueFormatter().getFormattedValue(1f, null));
        assertEquals(3, stats.pieChart.getData().getDataSets().get(0).getEntryCount());

        // The pie item has to be visible in the options menu before it is clicked.
        assertTrue(shadowOf(stats).getOptionsMenu().findItem(R.id.action_statistique_pie_chart).isVisible());
        shadowOf(stats).clickMenuItem(R.id.action_statistique_pie_chart);
        assertEquals(View.VISIBLE, stats.pieChart.getVisibility());
        assertEquals(View.GONE, stats.barChart.getVisibility());
    }
}
