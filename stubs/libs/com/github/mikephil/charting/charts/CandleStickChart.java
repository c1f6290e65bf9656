// Stand-in for MPAndroidChart (not served by any registry here): a candlestick chart view.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;

/**
 * Draws each entry as a candle: a shadow from low to high, and a body from open to close coloured
 * by direction (close above open is increasing, below is decreasing, equal is neutral).
 */
public class CandleStickChart extends BarLineChartBase<CandleData> {

    /** The width of a candle body, in x units. */
    private static final float BODY_WIDTH = 0.8f;

    public CandleStickChart(Context context) {
        super(context);
    }

    public CandleStickChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CandleStickChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected float getXRangePadding() {
        return 0.5f;
    }

    @Override
    protected void drawDataSets(Canvas canvas) {
        for (ICandleDataSet set : mData.getDataSets()) {
            int count = drawnCount(set);
            for (int i = 0; i < count; i++) {
                CandleEntry e = set.getEntryForIndex(i);
                float px = toPixelX(e.getX());
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(dp(set.getShadowWidth()));
                mPaint.setColor(set.getShadowColor());
                canvas.drawLine(px, toPixelY(e.getHigh()), px, toPixelY(e.getLow()), mPaint);

                float left = toPixelX(e.getX() - BODY_WIDTH / 2f);
                float right = toPixelX(e.getX() + BODY_WIDTH / 2f);
                float open = toPixelY(e.getOpen());
                float close = toPixelY(e.getClose());
                mPaint.setStrokeWidth(dp(1f));
                if (e.getClose() > e.getOpen()) {
                    mPaint.setColor(set.getIncreasingColor());
                    mPaint.setStyle(set.getIncreasingPaintStyle());
                    canvas.drawRect(left, close, right, open, mPaint);
                } else if (e.getClose() < e.getOpen()) {
                    mPaint.setColor(set.getDecreasingColor());
                    mPaint.setStyle(set.getDecreasingPaintStyle());
                    canvas.drawRect(left, open, right, close, mPaint);
                } else {
                    mPaint.setColor(set.getNeutralColor());
                    canvas.drawLine(left, open, right, open, mPaint);
                }
                drawValue(canvas, set, e.getHigh(), px, toPixelY(e.getHigh()));
            }
        }
    }
}
