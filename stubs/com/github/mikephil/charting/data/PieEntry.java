// Stand-in for com.github.mikephil.charting.data.PieEntry (MPAndroidChart 3.0.x): one slice value and its label.
package com.github.mikephil.charting.data;

/**
 * Lacks setLabel; MPAndroidChart's PieEntry also deprecates getX, logging that pie entries have no
 * x values.
 */
public class PieEntry extends Entry {
    private String label;

    public PieEntry(float value, String label) {
        super(0f, value);
        this.label = label;
    }

    public float getValue() {
        return getY();
    }

    public String getLabel() {
        return label;
    }
}
