// Stand-in for MPAndroidChart (not served by any registry here): a data set drawn as candles.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.Paint;

import com.github.mikephil.charting.data.CandleEntry;

public interface ICandleDataSet extends IDataSet<CandleEntry> {

    int getShadowColor();

    float getShadowWidth();

    int getDecreasingColor();

    int getIncreasingColor();

    int getNeutralColor();

    Paint.Style getDecreasingPaintStyle();

    Paint.Style getIncreasingPaintStyle();
}
