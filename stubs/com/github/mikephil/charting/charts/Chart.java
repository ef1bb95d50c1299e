// Stand-in for com.github.mikephil.charting.charts.Chart (MPAndroidChart 3.0.x): a plain view that keeps its data, legend
// and x axis and draws the legend under the chart; subclasses draw the data.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {
    protected T mData;
    protected Legend mLegend = new Legend();
    protected XAxis mXAxis = new XAxis();
    protected ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(T data) {
        mData = data;
    }

    public T getData() {
        return mData;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** Draws the data inside the content rectangle. */
    protected abstract void drawData(Canvas canvas, RectF content);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A view without data stays blank here, while the library draws its no-data text.
        if (mData == null) {
            return;
        }
        RectF content = new RectF(getPaddingLeft() + dp(5), getPaddingTop() + dp(5),
                getWidth() - getPaddingRight() - dp(5), getHeight() - getPaddingBottom() - dp(5));
        if (mLegend.isEnabled()) {
            content.bottom -= drawLegend(canvas, content, false);
            drawLegend(canvas, content, true);
        }
        mViewPortHandler.getContentRect().set(content);
        drawData(canvas, content);
    }

    /** Lays the legend out under the content (drawing it when draw is set); returns its height. */
    private float drawLegend(Canvas canvas, RectF content, boolean draw) {
        List<LegendEntry> entries = new ArrayList<LegendEntry>();
        if (mLegend.isLegendCustom()) {
            for (LegendEntry entry : mLegend.getEntries()) {
                entries.add(entry);
            }
        } else {
            // One entry per data set with its first colour; the library lists each pie slice by
            // its label, and a bar set with several colours as one form per colour.
            for (DataSet<? extends Entry> set : mData.getDataSets()) {
                entries.add(new LegendEntry(set.getLabel(), Legend.LegendForm.DEFAULT, Float.NaN,
                        Float.NaN, null, set.getColor(0)));
            }
        }
        if (entries.isEmpty()) {
            return 0f;
        }
        mPaint.setTextSize(dp(mLegend.getTextSize()));
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        float lineHeight = Math.max(textHeight, dp(mLegend.getFormSize())) + dp(mLegend.getYEntrySpace());
        float x = content.left;
        float top = content.bottom + dp(5);
        float lines = 1;
        for (LegendEntry entry : entries) {
            float formSize = dp(Float.isNaN(entry.formSize) ? mLegend.getFormSize() : entry.formSize);
            Legend.LegendForm form = entry.form == null || entry.form == Legend.LegendForm.DEFAULT
                    ? mLegend.getForm() : entry.form;
            String label = entry.label == null ? "" : entry.label;
            float width = (form == Legend.LegendForm.NONE ? 0 : formSize + dp(5)) + mPaint.measureText(label);
            if (x > content.left && x + width > content.right) {
                x = content.left;
                lines++;
            }
            if (draw) {
                float lineTop = top + (lines - 1) * lineHeight;
                float centerY = lineTop + lineHeight / 2;
                mPaint.setColor(entry.formColor);
                if (form == Legend.LegendForm.CIRCLE) {
                    canvas.drawCircle(x + formSize / 2, centerY, formSize / 2, mPaint);
                } else if (form != Legend.LegendForm.NONE && form != Legend.LegendForm.EMPTY) {
                    canvas.drawRect(x, centerY - formSize / 2, x + formSize, centerY + formSize / 2, mPaint);
                }
                mPaint.setColor(mLegend.getTextColor());
                canvas.drawText(label, x + (form == Legend.LegendForm.NONE ? 0 : formSize + dp(5)),
                        centerY - (fm.ascent + fm.descent) / 2, mPaint);
            }
            x += width + dp(mLegend.getXEntrySpace());
        }
        return lines * lineHeight + dp(5);
    }

    /** The value text of an entry, through the data set's formatter when it has one. */
    protected String formatValue(DataSet<? extends Entry> set, int setIndex, Entry entry, float value) {
        IValueFormatter formatter = set.getValueFormatter();
        if (formatter != null) {
            return formatter.getFormattedValue(value, entry, setIndex, mViewPortHandler);
        }
        return formatNumber(value);
    }

    /**
     * Whole values print without decimals, others with one decimal and a comma; the library's
     * default formatter follows the device locale.
     */
    protected static String formatNumber(float value) {
        if (value == Math.round(value)) {
            return String.valueOf(Math.round(value));
        }
        return String.format(java.util.Locale.FRANCE, "%.1f", value);
    }
}
