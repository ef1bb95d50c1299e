// Stand-in for com.github.mikephil.charting.data.PieData (MPAndroidChart 3.0.x): a single data set.
package com.github.mikephil.charting.data;

/**
 * MPAndroidChart's PieData also has an empty constructor and setDataSet, and takes an IPieDataSet.
 */
public class PieData extends ChartData<PieDataSet> {
    public PieData(PieDataSet dataSet) {
        super(dataSet);
    }

    public PieDataSet getDataSet() {
        return mDataSets.get(0);
    }
}
