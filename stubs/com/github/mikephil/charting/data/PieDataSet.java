// Stand-in for com.github.mikephil.charting.data.PieDataSet (MPAndroidChart 3.0.x).
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Bare in this stub; MPAndroidChart's PieDataSet adds slice settings such as setSliceSpace and
 * setSelectionShift.
 */
public class PieDataSet extends DataSet<PieEntry> {
    public PieDataSet(List<PieEntry> yVals, String label) {
        super(yVals, label);
    }
}
