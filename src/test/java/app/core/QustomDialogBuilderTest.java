/*
 * Robolectric tests of QustomDialogBuilder on a plain activity with the app theme. One checks
 * which panels and buttons stay hidden for an untitled dialog with buttons; the other checks that
 * show works without a prior call to create.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import fr.solmetra.messenger.R;

@RunWith(RobolectricTestRunner.class)
public class QustomDialogBuilderTest
{
    /**
     * With no title, the top panel is hidden; with both a validate and a positive button, validate
     * is hidden while the button panel stays visible.
     */
    @Test
    public void untitledDialogHidesItsTopPanelAndPanelButtonsHideValidate()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        QustomDialogBuilder builder = new QustomDialogBuilder(activity);
        builder.setMessage("Bonjour");
        builder.showValidateButton(android.R.string.ok, null);
        builder.showPositiveButton(android.R.string.yes, null);
        builder.create();
        assertTrue(builder.show().isShowing());
        assertEquals(View.GONE, builder.topPanel.getVisibility());
        assertEquals(View.GONE, builder.validateButton.getVisibility());
        assertEquals(View.VISIBLE, builder.buttonPanel.getVisibility());
        assertEquals("Bonjour", builder.messageView.getText().toString());
    }

    /**
     * show must build the dialog itself when create was never called.
     */
    @Test
    public void showWithoutCreateShowsTheDialog()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        QustomDialogBuilder builder = new QustomDialogBuilder(activity);
        builder.setMessage("Bonjour");
        assertTrue(builder.show().isShowing());
    }
}
