package ir.alvevia.app.utils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

/**
 * Labels a bar chart's x axis: the bar's x value is the index of its label in mLabels.
 */
public class BarChartXAxisFormatter implements IAxisValueFormatter {

    private final List<String> mLabels;

    public BarChartXAxisFormatter(List<String> labels) {
        mLabels = labels;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int index = (int) value;
        // An index outside the list yields an empty label.
        if (index < 0 || index >= mLabels.size()) return "";
        return mLabels.get(index);
    }
}
