/*
 * Formats chart values as whole numbers by rounding to the nearest integer, so 2.5 becomes "3" and
 * 2.4 becomes "2"; the view argument is unused.
 */
package app.listeners.view;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import fr.solmetra.messenger.Activity.ElementView.NotificationStatistiqueItemView;

public class RoundedValueFormatter implements IValueFormatter {


    public RoundedValueFormatter(NotificationStatistiqueItemView view) {

    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return Math.round(value) + "";
    }
}
