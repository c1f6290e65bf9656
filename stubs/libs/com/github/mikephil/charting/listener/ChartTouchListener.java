// Stand-in for MPAndroidChart (not served by any registry here): turns touches on a chart into drags, taps, double-tap zoom and flings.
package com.github.mikephil.charting.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.BarLineChartBase;

/**
 * Reads the touch events of a chart. A drag moves the visible x range, a double tap zooms in on
 * x, and every gesture is reported to the chart's OnChartGestureListener.
 */
public class ChartTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

    public enum ChartGesture { NONE, DRAG, X_ZOOM, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING }

    /** How much one double tap zooms in on x. */
    private static final float DOUBLE_TAP_ZOOM = 1.4f;

    private final BarLineChartBase<?> mChart;
    private final GestureDetector mGestureDetector;
    private ChartGesture mLastGesture = ChartGesture.NONE;

    public ChartTouchListener(BarLineChartBase<?> chart) {
        mChart = chart;
        mGestureDetector = new GestureDetector(chart.getContext(), this);
    }

    public ChartGesture getLastGesture() {
        return mLastGesture;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        OnChartGestureListener listener = mChart.getOnChartGestureListener();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mLastGesture = ChartGesture.NONE;
            if (listener != null) listener.onChartGestureStart(event, mLastGesture);
        }
        // Only taps, long presses, drags and flings are recognised here, unlike MPAndroidChart's
        // bar-line touch handling, which also zooms on a two-finger pinch.
        mGestureDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (listener != null) listener.onChartGestureEnd(event, mLastGesture);
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        mLastGesture = ChartGesture.DRAG;
        if (mChart.getParent() != null) mChart.getParent().requestDisallowInterceptTouchEvent(true);
        mChart.translateX(-distanceX);
        OnChartGestureListener listener = mChart.getOnChartGestureListener();
        if (listener != null) listener.onChartTranslate(e2, -distanceX, -distanceY);
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        mLastGesture = ChartGesture.FLING;
        OnChartGestureListener listener = mChart.getOnChartGestureListener();
        if (listener != null && e1 != null) listener.onChartFling(e1, e2, velocityX, velocityY);
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        mLastGesture = ChartGesture.SINGLE_TAP;
        OnChartGestureListener listener = mChart.getOnChartGestureListener();
        if (listener != null) listener.onChartSingleTapped(e);
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        mLastGesture = ChartGesture.DOUBLE_TAP;
        // Zooms along x only and reports a y scale of 1, unlike MPAndroidChart, where a double tap
        // zooms each axis that has scaling enabled by 1.4.
        mChart.zoomX(DOUBLE_TAP_ZOOM, e.getX());
        OnChartGestureListener listener = mChart.getOnChartGestureListener();
        if (listener != null) {
            listener.onChartDoubleTapped(e);
            listener.onChartScale(e, DOUBLE_TAP_ZOOM, 1f);
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        mLastGesture = ChartGesture.LONG_PRESS;
        OnChartGestureListener listener = mChart.getOnChartGestureListener();
        if (listener != null) listener.onChartLongPressed(e);
    }
}
