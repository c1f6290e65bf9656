package ir.alvevia.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads the time of day out of a "yyyy-MM-dd'T'HH:mm:ss" string, for devices without
 * java.time. An unparsable string throws IllegalArgumentException.
 */
public class DateFormat {

    private int hour;
    private int minute;
    private int second;

    public void format(String date) {
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        parser.setLenient(false);
        // Parsed and read in UTC, so a daylight-saving change cannot shift the hour.
        parser.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        try {
            calendar.setTime(parser.parse(date));
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }
}
