// Stand-in for MPAndroidChart (not served by any registry here): a line chart view.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/** Draws each data set as a line, in list order, optionally filled down to the bottom. */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawDataSets(Canvas canvas) {
        for (ILineDataSet set : mData.getDataSets()) {
            int count = drawnCount(set);
            if (count == 0) continue;
            Path line = new Path();
            float startX = 0f, lastX = 0f, lastY = 0f;
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                float px = toPixelX(e.getX());
                float py = toPixelY(e.getY());
                if (i == 0) {
                    line.moveTo(px, py);
                    startX = px;
                } else if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                    float mid = lastX + (px - lastX) / 2f;
                    line.cubicTo(mid, lastY, mid, py, px, py);
                } else {
                    line.lineTo(px, py);
                }
                lastX = px;
                lastY = py;
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                // The fill closes at the bottom of the content area here; MPAndroidChart closes it
                // at the line its fill formatter picks.
                fill.lineTo(lastX, mContent.bottom);
                fill.lineTo(startX, mContent.bottom);
                fill.close();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getFillColor());
                // The fill alpha is fixed at 85 here; MPAndroidChart uses the set's own fill
                // alpha, which defaults to 85.
                mPaint.setAlpha(85);
                canvas.drawPath(fill, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(line, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                float px = toPixelX(e.getX());
                float py = toPixelY(e.getY());
                if (set.isDrawCirclesEnabled()) canvas.drawCircle(px, py, dp(4f), mPaint);
                drawValue(canvas, set, e.getY(), px, py);
            }
        }
    }
}
