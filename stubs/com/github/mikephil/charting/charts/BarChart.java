// Stand-in for com.github.mikephil.charting.charts.BarChart (MPAndroidChart 3.0.x): draws plain vertical bars, their values,
// the x-axis labels and the left axis grid lines.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends Chart<BarData> {
    protected YAxis mAxisLeft = new YAxis();
    private boolean mFitBars = false;
    private boolean mPinchZoomEnabled = false;
    private boolean mDrawGridBackground = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** When true, the x range is widened so the outer bars are drawn whole. */
    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
    }

    /**
     * Only stored; this stub handles no touch, while the library uses it for two-finger zoom on
     * both axes.
     */
    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }


    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        float barWidth = mData.getBarWidth();
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = 0f;
        for (BarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (minX > maxX) {
            return;
        }
        float halfSpan = mFitBars ? barWidth / 2 : Math.max(barWidth / 2, 0.5f);
        minX -= halfSpan;
        maxX += halfSpan;
        maxY = maxY <= 0f ? 1f : maxY * 1.1f;

        mPaint.setTextSize(dp(mXAxis.getTextSize()));
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        RectF plot = new RectF(content);
        if (mXAxis.isEnabled()) {
            plot.bottom -= (fm.descent - fm.ascent) + dp(4);
        }
        if (mDrawGridBackground) {
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(plot, mPaint);
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawGridLinesEnabled()) {
            mPaint.setColor(Color.LTGRAY);
            for (int i = 0; i <= 4; i++) {
                float y = plot.bottom - plot.height() * i / 4;
                canvas.drawLine(plot.left, y, plot.right, y, mPaint);
            }
        }
        // Only the two side edges are drawn here; the library draws a vertical grid line at each x
        // label.
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            mPaint.setColor(Color.LTGRAY);
            canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, mPaint);
            canvas.drawLine(plot.right, plot.top, plot.right, plot.bottom, mPaint);
        }
        float xScale = plot.width() / (maxX - minX);
        for (int s = 0; s < mData.getDataSets().size(); s++) {
            BarDataSet set = mData.getDataSets().get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = plot.left + (e.getX() - barWidth / 2 - minX) * xScale;
                float right = plot.left + (e.getX() + barWidth / 2 - minX) * xScale;
                // Negative bars get zero height here, while the library draws them below the zero
                // line.
                float top = plot.bottom - plot.height() * Math.max(e.getY(), 0f) / maxY;
                mPaint.setColor(set.getColor(i));
                canvas.drawRect(left, top, right, plot.bottom, mPaint);
                mPaint.setColor(Color.BLACK);
                mPaint.setTextSize(dp(10));
                String value = formatValue(set, s, e, e.getY());
                canvas.drawText(value, (left + right - mPaint.measureText(value)) / 2,
                        Math.max(top - dp(3), plot.top + dp(10)), mPaint);
                if (mXAxis.isEnabled()) {
                    mPaint.setColor(mXAxis.getTextColor());
                    mPaint.setTextSize(dp(mXAxis.getTextSize()));
                    String label = mXAxis.getValueFormatter() != null
                            ? mXAxis.getValueFormatter().getFormattedValue(e.getX(), mXAxis)
                            : formatNumber(e.getX());
                    // One label sits under each bar here; the library's x axis is above the chart
                    // by default.
                    canvas.drawText(label, (left + right - mPaint.measureText(label)) / 2,
                            plot.bottom + dp(2) - fm.ascent, mPaint);
                }
            }
        }
    }
}
