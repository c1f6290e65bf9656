// Stand-in for MPAndroidChart (not served by any registry here): a series of candles.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;

import java.util.List;

public class CandleDataSet extends DataSet<CandleEntry> implements ICandleDataSet {

    /**
     * The colours default to fixed values here, unlike MPAndroidChart, where they default to a
     * skip marker and the renderer then uses the set's own colour.
     */
    private int mShadowColor = Color.DKGRAY;
    private float mShadowWidth = 3f;
    private int mDecreasingColor = Color.RED;
    private int mIncreasingColor = Color.GREEN;
    private int mNeutralColor = Color.GRAY;
    private Paint.Style mDecreasingPaintStyle = Paint.Style.FILL;
    private Paint.Style mIncreasingPaintStyle = Paint.Style.STROKE;

    public CandleDataSet(List<CandleEntry> entries, String label) {
        super(entries, label);
    }

    /** The y range of candles runs from the lowest low to the highest high. */
    @Override
    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (CandleEntry e : mEntries) min = Math.min(min, e.getLow());
        return min;
    }

    @Override
    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (CandleEntry e : mEntries) max = Math.max(max, e.getHigh());
        return max;
    }

    @Override
    public int getShadowColor() {
        return mShadowColor;
    }

    public void setShadowColor(int color) {
        mShadowColor = color;
    }

    @Override
    public float getShadowWidth() {
        return mShadowWidth;
    }

    /** Sets the shadow (wick) width in dp. */
    public void setShadowWidth(float width) {
        mShadowWidth = width;
    }

    @Override
    public int getDecreasingColor() {
        return mDecreasingColor;
    }

    public void setDecreasingColor(int color) {
        mDecreasingColor = color;
    }

    @Override
    public int getIncreasingColor() {
        return mIncreasingColor;
    }

    public void setIncreasingColor(int color) {
        mIncreasingColor = color;
    }

    @Override
    public int getNeutralColor() {
        return mNeutralColor;
    }

    public void setNeutralColor(int color) {
        mNeutralColor = color;
    }

    @Override
    public Paint.Style getDecreasingPaintStyle() {
        return mDecreasingPaintStyle;
    }

    public void setDecreasingPaintStyle(Paint.Style style) {
        mDecreasingPaintStyle = style;
    }

    @Override
    public Paint.Style getIncreasingPaintStyle() {
        return mIncreasingPaintStyle;
    }

    public void setIncreasingPaintStyle(Paint.Style style) {
        mIncreasingPaintStyle = style;
    }
}
