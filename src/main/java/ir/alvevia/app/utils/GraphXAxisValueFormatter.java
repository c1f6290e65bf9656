/*
 * Supplies x-axis labels for an MPAndroidChart chart from a list of candles. The constructor
 * precomputes one label per candle, the raw date string when candleSize is 6 or more and otherwise
 * an HH:mm string from changeTimestampToTime. getFormattedValue then maps an axis value to a label
 * by index. The static changeTimestampToDate and changeTimestampToMonth turn epoch seconds into
 * Persian-calendar labels through PersianDate. They share the static previous fields as a
 * one-entry cache across all instances, so a repeated day or month returns the earlier string
 * without converting again.
 */
package ir.alvevia.app.utils;

import android.util.Log;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import ir.alvevia.app.models.RealTimeCandleModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class GraphXAxisValueFormatter implements IAxisValueFormatter {

    /**
     * Holds one String per candle in list order, so a label's index equals its x value.
     */
    private ArrayList mValues;
    private int mInterval;
    private int mSlot;
    /**
     * Static cache for the two timestamp converters; previousDay holding " " marks that the cached
     * label came from changeTimestampToMonth.
     */
    private static String previousDate;
    private static String previousDay = " ";
    private static String previousMonth = " ";
    private static String previousYear = " ";
    private static int MINUTES_INTERVAL = 5;


    public GraphXAxisValueFormatter(List<RealTimeCandleModel> values, int interval, int slot, int candleSize) {

        mValues = new ArrayList();
        mInterval = interval;
        mSlot = slot;
        for (int i = 0; i < values.size(); i++) {
            if (candleSize > 5 && candleSize < 8)
                mValues.add(values.get(i).date);
            else if (candleSize > 7)
                mValues.add(values.get(i).date);
            else {


                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(values.get(i).time);
                int test = calendar.get(Calendar.MINUTE);
                int add = test < (MINUTES_INTERVAL + 1) ? -test : (MINUTES_INTERVAL - test);

                calendar.add(Calendar.MINUTE, add);
                mValues.add(changeTimestampToTime(values.get(i).date));

            }

        }





    }




    /**
     * Reads "yyyy-MM-dd'T'HH:mm:ss" and returns "HH:mm". If parsing fails, "vv" is returned.
     */
    public static String changeTimestampToTime(String timeStamp) {
        // Both formats use the default time zone, so the hours and minutes are copied as written:
        // a string ending in T14:35:00 gives 14:35.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat changeFormat = new SimpleDateFormat("HH:mm");

        String date = "vv";
        try {
            Date myDate = format.parse(timeStamp);
            Log.d("time", changeFormat.format(myDate));
            date = changeFormat.format(myDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String changeTimestampToDate(Long timestamp) {
        String date = "vv";
        try {
            Calendar cal = Calendar.getInstance();
            TimeZone tz = cal.getTimeZone();

            /* date formatter in UTC */
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The timestamp is in seconds, hence times 1000. Formatting in UTC and parsing back in
            // the default zone makes the year, month and day read from myDate the UTC calendar
            // date.
            String date2 = sdf.format(new Date(timestamp * 1000));


            sdf = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss");
            SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
            SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
            SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
            Date myDate = sdf.parse(date2);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+4:30"));
            // Cache hit: the same day as the previous call returns the stored label without
            // another conversion.
            if (previousYear.equals(yearFormat.format(myDate)) && previousMonth.equals(monthFormat.format(myDate)) && previousDay.equals(dayFormat.format(myDate))) {
                return previousDate;
            }
            PersianDate persianDate = new PersianDate();

            String persianDateString = persianDate.convertToPersianDateForChart(Integer.parseInt(dayFormat.format(myDate)), Integer.parseInt(monthFormat.format(myDate)), Integer.parseInt(yearFormat.format(myDate)));
            previousYear = yearFormat.format(myDate);
            previousMonth = monthFormat.format(myDate);
            previousDay = dayFormat.format(myDate);
            previousDate = persianDateString;
            return persianDateString;


        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    public static String changeTimestampToMonth(Long timestamp) {
        String date = "vv";
        try {
            Calendar cal = Calendar.getInstance();
            TimeZone tz = cal.getTimeZone();

            /* date formatter in local timezone */
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss");
            sdf.setTimeZone(tz);
            // Unlike changeTimestampToDate, the month is taken in the device's local time zone.
            String date2 = sdf.format(new Date(timestamp * 1000));


            sdf = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss");

            SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
            SimpleDateFormat monthFormat = new SimpleDateFormat("MM");

            Date myDate = sdf.parse(date2);
            // Requiring previousDay to be " " means the cache only hits if the last stored label
            // was a month label; after a day label, the month is converted again.
            if (previousDay.equals(" ") && previousYear.equals(yearFormat.format(myDate)) && previousMonth.equals(monthFormat.format(myDate))) {
                return previousDate;
            }
            PersianDate persianDate = new PersianDate();

            // The day is fixed at 1, so the label is that of the month's first day.
            String persianDateString = persianDate.convertToPersianDateForChart(1, Integer.parseInt(monthFormat.format(myDate)), Integer.parseInt(yearFormat.format(myDate)));
            previousYear = yearFormat.format(myDate);
            previousMonth = monthFormat.format(myDate);
            previousDay = " ";
            previousDate = persianDateString;
            return persianDateString;

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }


    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        try {
            // The value is floored to an index, so 3.7 reads label 3; a negative or out-of-range
            // index throws and yields an empty label.
            return (String) mValues.get((int) Math.floor(value));

        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Labels are whole indices, so no decimal digits are shown.
     */
    public int getDecimalDigits() {  return 0; }
}
