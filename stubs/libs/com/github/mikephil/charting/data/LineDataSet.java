// Stand-in for MPAndroidChart (not served by any registry here): a series drawn as a line.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {

    /** How consecutive points are joined. */
    public enum Mode { LINEAR, HORIZONTAL_BEZIER }

    private float mLineWidth = 2.5f;
    private boolean mDrawCircles = true;
    private boolean mDrawFilled = false;
    private int mFillColor = android.graphics.Color.rgb(140, 234, 255);
    private Mode mMode = Mode.LINEAR;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    @Override
    public float getLineWidth() {
        return mLineWidth;
    }

    /** Sets the line width in dp. */
    public void setLineWidth(float width) {
        // Stores the width exactly as given, unlike MPAndroidChart, which clamps it to the range 0
        // to 10 and converts it from dp to pixels.
        mLineWidth = width;
    }

    @Override
    public boolean isDrawCirclesEnabled() {
        return mDrawCircles;
    }

    public void setDrawCircles(boolean enabled) {
        mDrawCircles = enabled;
    }

    @Override
    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    public void setDrawFilled(boolean enabled) {
        mDrawFilled = enabled;
    }

    @Override
    public int getFillColor() {
        return mFillColor;
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }

    @Override
    public Mode getMode() {
        return mMode;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }
}
