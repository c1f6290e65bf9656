// Stand-in for MPAndroidChart (not served by any registry here): turns an axis value into its label (v3.0.x API, a single abstract method).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {

    /** Returns the label drawn for the given value on the given axis. */
    String getFormattedValue(float value, AxisBase axis);
}
