package ir.alvevia.app.utils;

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

/**
 * Formatter used for formatting the x-axis labels on line charts.
 */
public class LineChartIXAxisValueFormatter extends IndexAxisValueFormatter {
}
