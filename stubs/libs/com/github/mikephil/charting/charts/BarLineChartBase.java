// Stand-in for MPAndroidChart (not served by any registry here): a chart with x and y axes, a visible x range that can be zoomed and dragged, and borders.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;

/**
 * Draws its data sets inside a content rectangle framed by the axes. The x range shown is the
 * data's range divided by the zoom (scale) and shifted by dragging.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    private static final int MAX_LABELS = 6;

    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean mDrawBorders = false;
    private int mBorderColor = Color.BLACK;

    /** Zoom on x: 1 shows the whole range. */
    private float mZoomX = 1f;
    /** How far, in x units, the visible range starts after the axis minimum. */
    private float mOffsetX = 0f;

    private final ChartTouchListener mTouchListener;
    protected final RectF mContent = new RectF();
    /** The visible x and y ranges of the current frame, used by the drawing of the data sets. */
    protected float mVisibleXMin, mVisibleXMax, mYMin, mYMax;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchListener = new ChartTouchListener(this);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public boolean isDrawBordersEnabled() {
        return mDrawBorders;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public int getBorderColor() {
        return mBorderColor;
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
    }

    /** Zooms all the way out and undoes any drag. */
    public void resetZoom() {
        mZoomX = 1f;
        mOffsetX = 0f;
        invalidate();
    }

    /** Shows the whole data range again, undoing zoom and drag. */
    public void fitScreen() {
        // This stub has x zoom and drag only, so this resets x alone; MPAndroidChart also zooms
        // and drags on y and resets both.
        resetZoom();
    }

    /** Padding added on both sides of the data's x range (half a bar or candle). */
    protected float getXRangePadding() {
        return 0f;
    }

    public float getXChartMin() {
        return mData == null || mData.getEntryCount() == 0 ? 0f : mData.getXMin() - getXRangePadding();
    }

    public float getXChartMax() {
        if (mData == null || mData.getEntryCount() == 0) return 1f;
        float max = mData.getXMax() + getXRangePadding();
        return max > getXChartMin() ? max : getXChartMin() + 1f;
    }

    /** The smallest x value on screen. */
    public float getLowestVisibleX() {
        return getXChartMin() + mOffsetX;
    }

    /** The largest x value on screen. */
    public float getHighestVisibleX() {
        return getLowestVisibleX() + (getXChartMax() - getXChartMin()) / mZoomX;
    }

    /** Multiplies the x zoom by factor, keeping the x value under the given pixel in place. */
    public void zoomX(float factor, float pixelX) {
        float range = getXChartMax() - getXChartMin();
        float width = mContent.width() > 0 ? mContent.width() : getWidth();
        float fraction = width > 0 ? Math.max(0f, Math.min(1f, (pixelX - mContent.left) / width)) : 0.5f;
        float pivot = getLowestVisibleX() + fraction * range / mZoomX;
        mZoomX = Math.max(1f, mZoomX * factor);
        mOffsetX = pivot - getXChartMin() - fraction * range / mZoomX;
        clampOffset();
        invalidate();
    }

    /** Moves the visible range by a drag of dxPixels; a drag to the right shows smaller x. */
    public void translateX(float dxPixels) {
        float width = mContent.width() > 0 ? mContent.width() : getWidth();
        if (width <= 0) return;
        float visibleRange = (getXChartMax() - getXChartMin()) / mZoomX;
        mOffsetX -= dxPixels * visibleRange / width;
        clampOffset();
        invalidate();
    }

    private void clampOffset() {
        float maxOffset = (getXChartMax() - getXChartMin()) * (1f - 1f / mZoomX);
        mOffsetX = Math.max(0f, Math.min(maxOffset, mOffsetX));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null) return super.onTouchEvent(event);
        return mTouchListener.onTouch(this, event);
    }

    protected float toPixelX(float x) {
        return mContent.left + (x - mVisibleXMin) / (mVisibleXMax - mVisibleXMin) * mContent.width();
    }

    protected float toPixelY(float y) {
        return mContent.bottom - (y - mYMin) / (mYMax - mYMin) * mContent.height();
    }

    /** The number of entries of a data set to draw in the current animation phase. */
    protected int drawnCount(IDataSet<?> set) {
        return (int) Math.ceil(set.getEntryCount() * getPhaseX());
    }

    /** Whether the y range must include zero (bars grow from zero). */
    protected boolean yRangeIncludesZero() {
        return false;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        mVisibleXMin = getLowestVisibleX();
        mVisibleXMax = getHighestVisibleX();
        // Both y axes share the data's whole y range, padded by 5% on each side; MPAndroidChart
        // gives each axis the range of the data sets that depend on it, with its own spacing and
        // any minimum or maximum set on the axis.
        mYMin = mData.getYMin();
        mYMax = mData.getYMax();
        if (yRangeIncludesZero()) {
            mYMin = Math.min(0f, mYMin);
            mYMax = Math.max(0f, mYMax);
        }
        float pad = (mYMax - mYMin) * 0.05f;
        if (pad == 0f) pad = Math.abs(mYMax) > 0 ? Math.abs(mYMax) * 0.05f : 1f;
        mYMin -= pad;
        mYMax += pad;

        XAxis xAxis = getXAxis();
        Legend legend = getLegend();
        float labelHeight = dp(xAxis.getTextSize()) + dp(4f);
        boolean xLabels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        boolean legendShown = legend.isEnabled() && mData.getDataSetCount() > 0;
        float legendHeight = legendShown ? dp(legend.getTextSize()) + dp(8f) : 0f;
        boolean legendTop = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        boolean xTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;

        mContent.set(getPaddingLeft() + dp(5f) + yLabelWidth(mAxisLeft),
                getPaddingTop() + dp(5f) + (xLabels && xTop ? labelHeight : 0f) + (legendTop ? legendHeight : 0f),
                getWidth() - getPaddingRight() - dp(5f) - dp(getExtraRightOffset()) - yLabelWidth(mAxisRight),
                getHeight() - getPaddingBottom() - dp(5f) - (xLabels && !xTop ? labelHeight : 0f) - (legendTop ? 0f : legendHeight));
        if (mContent.width() <= 0 || mContent.height() <= 0) return;

        drawXAxis(canvas, xAxis, xLabels, xTop, labelHeight);
        drawYAxis(canvas, mAxisLeft, true);
        drawYAxis(canvas, mAxisRight, false);

        canvas.save();
        canvas.clipRect(mContent);
        drawDataSets(canvas);
        canvas.restore();

        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(1f));
            mPaint.setColor(mBorderColor);
            canvas.drawRect(mContent, mPaint);
        }
        if (legendShown) drawLegend(canvas, legend, legendTop ? getPaddingTop() + dp(2f)
                : getHeight() - getPaddingBottom() - legendHeight + dp(2f));
    }

    private float yLabelWidth(YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled() || mData == null) return 0f;
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        float wMax = mTextPaint.measureText(axis.getValueFormatter().getFormattedValue(mData.getYMax(), axis));
        float wMin = mTextPaint.measureText(axis.getValueFormatter().getFormattedValue(mData.getYMin(), axis));
        return Math.max(wMax, wMin) + dp(6f);
    }

    private void drawXAxis(Canvas canvas, XAxis axis, boolean labels, boolean top, float labelHeight) {
        if (!axis.isEnabled()) return;
        float step = Math.max(axis.getGranularity(), 1e-6f);
        while ((mVisibleXMax - mVisibleXMin) / step > MAX_LABELS) step *= 2f;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(0.7f));
        mTextPaint.setColor(axis.getTextColor());
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        float first = (float) Math.ceil(mVisibleXMin / step) * step;
        if (first == 0f) first = 0f; // -0 would be labelled "-0"
        for (float x = first; x <= mVisibleXMax; x += step) {
            float px = toPixelX(x);
            if (axis.isDrawGridLinesEnabled()) {
                mPaint.setColor(axis.getGridColor());
                canvas.drawLine(px, mContent.top, px, mContent.bottom, mPaint);
            }
            if (labels) {
                String text = axis.getValueFormatter().getFormattedValue(x, axis);
                float py = top ? mContent.top - dp(4f) : mContent.bottom + labelHeight - dp(2f);
                canvas.drawText(text == null ? "" : text, px, py, mTextPaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            // The axis line uses the grid colour and grid width here; MPAndroidChart takes the
            // axis line colour and width from the axis.
            mPaint.setColor(axis.getGridColor());
            float py = top ? mContent.top : mContent.bottom;
            canvas.drawLine(mContent.left, py, mContent.right, py, mPaint);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) return;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(0.7f));
        mTextPaint.setColor(axis.getTextColor());
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        mTextPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        // There are always five evenly spaced values across the padded range; MPAndroidChart uses
        // the axis's label count and rounds the steps to readable values.
        int count = 5;
        for (int i = 0; i < count; i++) {
            float y = mYMin + (mYMax - mYMin) * i / (count - 1);
            float py = toPixelY(y);
            if (axis.isDrawGridLinesEnabled()) {
                mPaint.setColor(axis.getGridColor());
                canvas.drawLine(mContent.left, py, mContent.right, py, mPaint);
            }
            if (axis.isDrawLabelsEnabled()) {
                String text = axis.getValueFormatter().getFormattedValue(y, axis);
                canvas.drawText(text == null ? "" : text, left ? mContent.left - dp(3f) : mContent.right + dp(3f),
                        py + dp(axis.getTextSize()) / 3f, mTextPaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            mPaint.setColor(axis.getGridColor());
            float px = left ? mContent.left : mContent.right;
            canvas.drawLine(px, mContent.top, px, mContent.bottom, mPaint);
        }
        if (axis.isDrawZeroLineEnabled() && mYMin < 0f && mYMax > 0f) {
            // The zero line is fixed gray here, whereas MPAndroidChart uses the zero line colour
            // set on the axis.
            mPaint.setColor(Color.GRAY);
            canvas.drawLine(mContent.left, toPixelY(0f), mContent.right, toPixelY(0f), mPaint);
        }
    }

    private void drawLegend(Canvas canvas, Legend legend, float top) {
        float size = dp(legend.getTextSize());
        mTextPaint.setColor(legend.getTextColor());
        mTextPaint.setTextSize(size);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float total = 0f;
        for (IDataSet<?> set : mData.getDataSets()) {
            total += size + dp(4f) + mTextPaint.measureText(String.valueOf(set.getLabel())) + dp(10f);
        }
        float x;
        switch (legend.getHorizontalAlignment()) {
            case CENTER: x = (getWidth() - total) / 2f; break;
            case RIGHT: x = getWidth() - getPaddingRight() - total; break;
            default: x = getPaddingLeft() + dp(5f);
        }
        float y = top;
        mPaint.setStyle(Paint.Style.FILL);
        for (IDataSet<?> set : mData.getDataSets()) {
            String label = String.valueOf(set.getLabel());
            float itemWidth = size + dp(4f) + mTextPaint.measureText(label) + dp(10f);
            mPaint.setColor(set.getColor());
            switch (legend.getForm()) {
                case CIRCLE: canvas.drawCircle(x + size / 2f, y + size / 2f, size / 2f, mPaint); break;
                case LINE: canvas.drawRect(x, y + size / 2f - dp(1f), x + size, y + size / 2f + dp(1f), mPaint); break;
                case NONE: break;
                default: canvas.drawRect(x, y, x + size, y + size, mPaint);
            }
            canvas.drawText(label, x + size + dp(4f), y + size * 0.85f, mTextPaint);
            if (legend.getOrientation() == Legend.LegendOrientation.VERTICAL) {
                y += size + dp(4f);
            } else {
                x += itemWidth;
            }
        }
    }

    /** Draws each data value above its point when the data set asks for values. */
    protected void drawValue(Canvas canvas, IDataSet<?> set, float value, float px, float py) {
        if (!set.isDrawValuesEnabled()) return;
        mTextPaint.setColor(set.getColor());
        mTextPaint.setTextSize(dp(9f));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // This draws the raw float in the set's colour at 9 dp; MPAndroidChart formats the value
        // with the data set's value formatter and uses its value text colour and size.
        canvas.drawText(String.valueOf(value), px, py - dp(4f), mTextPaint);
    }

    /** Draws the data sets inside mContent. */
    protected abstract void drawDataSets(Canvas canvas);
}
