// Stand-in for MPAndroidChart (not served by any registry here): a bar chart view.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/** Draws each entry as a bar from zero to its y, centred on its x. */
public class BarChart extends BarLineChartBase<BarData> {

    /** The width of a bar, in x units. */
    private static final float BAR_WIDTH = 0.85f;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected float getXRangePadding() {
        return BAR_WIDTH / 2f;
    }

    @Override
    protected boolean yRangeIncludesZero() {
        return true;
    }

    @Override
    protected void drawDataSets(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        for (IBarDataSet set : mData.getDataSets()) {
            mPaint.setColor(set.getColor());
            int count = drawnCount(set);
            for (int i = 0; i < count; i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = toPixelX(e.getX() - BAR_WIDTH / 2f);
                float right = toPixelX(e.getX() + BAR_WIDTH / 2f);
                float top = toPixelY(Math.max(0f, e.getY()));
                float bottom = toPixelY(Math.min(0f, e.getY()));
                canvas.drawRect(left, top, right, bottom, mPaint);
                drawValue(canvas, set, e.getY(), (left + right) / 2f, top);
            }
        }
    }
}
