// Stand-in for com.github.mikephil.charting.charts.PieChart (MPAndroidChart 3.0.x): draws plain slices with their values
// (as percentages when setUsePercentValues(true)) and labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends Chart<PieData> {
    private boolean mDrawCenterText = true;
    private boolean mRotateEnabled = true;
    private boolean mUsePercentValues = false;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only stored; no centre text is drawn in this stub.
     */
    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    /**
     * Only stored; this stub does not rotate on touch, unlike the library.
     */
    public void setRotationEnabled(boolean enabled) {
        mRotateEnabled = enabled;
    }


    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }


    @Override
    protected void drawData(Canvas canvas, RectF content) {
        PieDataSet set = mData.getDataSet();
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += Math.abs(set.getEntryForIndex(i).getValue());
        }
        if (total <= 0f) {
            return;
        }
        // Slices fill the whole circle; the library by default cuts a hole of half the radius in
        // the centre.
        float radius = Math.min(content.width(), content.height()) / 2;
        float cx = content.centerX();
        float cy = content.centerY();
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float angle = 270f;
        mPaint.setTextSize(dp(12));
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = Math.abs(e.getValue()) / total * 360f;
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, mPaint);
            if (sweep > 0f) {
                double mid = Math.toRadians(angle + sweep / 2);
                float x = cx + (float) Math.cos(mid) * radius * 0.6f;
                float y = cy + (float) Math.sin(mid) * radius * 0.6f;
                float value = mUsePercentValues ? Math.abs(e.getValue()) / total * 100f : e.getValue();
                String text = formatValue(set, 0, e, value);
                mPaint.setColor(Color.BLACK);
                canvas.drawText(text, x - mPaint.measureText(text) / 2, y, mPaint);
                if (e.getLabel() != null) {
                    mPaint.setColor(Color.WHITE);
                    canvas.drawText(e.getLabel(), x - mPaint.measureText(e.getLabel()) / 2,
                            y + mPaint.getFontSpacing(), mPaint);
                }
            }
            angle += sweep;
        }
    }
}
