/*
 * Converts between Gregorian and Persian (Shamsi) dates and builds the date strings that the rest
 * of the app uses. The relative-range methods start from one Gregorian instant captured at
 * construction and shift it with java.util.Calendar. They then either format it as a timestamp
 * string or split it into day, month and year for convertToPersianDate. Conversions go through the
 * saman.zamani PersianDate library: each call makes a fresh library instance, stores it in the
 * shared pdate field, sets the parts of one calendar and reads the other calendar's getters.
 * Persian results are "Y/M/D" strings with unpadded parts, which is the shape the static
 * dateIsValid comparison parses.
 */
package ir.alvevia.app.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import saman.zamani.persiandate.PersianDateFormat;

public class PersianDate {

    /**
     * Holds the library instance from the latest call. Every method that uses it first replaces it
     * with a new instance, so no value carries over from one call to the next.
     */
    private saman.zamani.persiandate.PersianDate pdate;
    /**
     * Set once in the constructor. Every "ago" method measures from this instant, so an object
     * kept for a long time still computes its ranges from when it was created, not from the moment
     * of the call.
     */
    private final Date currentGregorianDate;

    public PersianDate() {
        this.currentGregorianDate = java.util.Calendar.getInstance().getTime(); // Store the current date with time
    }

    // Method to get last week's date
    public String getLastWeek() {
        // Loading the instant into a new Calendar leaves the stored Date untouched. DAY_OF_YEAR
        // arithmetic rolls across month and year ends and keeps the time of day.
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentGregorianDate);
        cal.add(Calendar.DAY_OF_YEAR, -7); // Subtracting 7 days
        return formatDate(cal.getTime());
    }
    public String getLastWeekPersian() {

        // Applies the same seven-day shift as getLastWeek, but the result goes through
        // convertToPersianDate instead of formatDate.
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentGregorianDate);
        cal.add(Calendar.DAY_OF_YEAR, -7); // Subtracting 7 days
        Date gregorianDate=cal.getTime();
        // These formatters use the default time zone, as the Calendar does, so the extracted
        // fields are the local calendar fields of the shifted instant.
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
        SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd");

        String year = yearFormat.format(gregorianDate);
        String month = monthFormat.format(gregorianDate);
        String day = dayFormat.format(gregorianDate);

        // Day 31 becomes 30, and convertToPersianDate treats any day above 29 as day 1 of the
        // following month. For example, day 31 of month 5 is converted as day 1 of month 6.
        if(day.equals("31"))
        {
            day="30";
        }

        String persianDate = convertToPersianDate( Integer.parseInt(day), Integer.parseInt(month), Integer.parseInt(year));
        return persianDate;
    }
    // Method to get date three months ago
    public String getThreeMonthAgo() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentGregorianDate);
        // Calendar clamps to the length of the target month, so day 31 of month 5 minus three
        // months gives day 28 or 29 of month 2.
        cal.add(Calendar.MONTH, -3); // Subtracting 3 months
        return formatDate(cal.getTime());
    }

    // Method to get date half year (six months) ago
    public String getSixMonthAgo() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentGregorianDate);
        // The same clamping applies here: day 31 of month 8 minus six months lands on day 28 or 29
        // of month 2.
        cal.add(Calendar.MONTH, -6); // Subtracting 6 months
         cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH));
        return formatDate(cal.getTime());
    }

    // Method to get the date the given number of months ago
    public String getMonthAgo(int month) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentGregorianDate);
        // A negative argument moves forward and zero keeps the stored instant. For example, 1 on
        // day 31 of month 3 gives day 28 or 29 of month 2.
        cal.add(Calendar.MONTH, -month); // Subtracting the given months
        return formatDate(cal.getTime());
    }
    public String getMonthAgoPersian(int month) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentGregorianDate);
        cal.add(Calendar.MONTH, -month); // Subtracting the given months
        // Pinning the day to 1 makes the result the Persian date of the first Gregorian day of
        // that month. Day 1 takes convertToPersianDate's plain branch, so it converts exactly. For
        // example, an argument of 2 in Gregorian month 7 converts day 1 of month 5.
        cal.set(Calendar.DAY_OF_MONTH, 1); // Set day to 1
        Date gregorianDate=cal.getTime();

        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
        SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd");

        String year = yearFormat.format(gregorianDate);
        String monthf = monthFormat.format(gregorianDate);
        String day = dayFormat.format(gregorianDate);

        if(day.equals("31"))
        {
            day="30";
        }

        String persianDate = convertToPersianDate( Integer.parseInt(day), Integer.parseInt(monthf), Integer.parseInt(year));
        return persianDate;
    }
    // Method to get the date the given number of years ago
    public String getYearsAgo(int yearDiff) {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTime(currentGregorianDate);
        // Subtracting the years, adding one month and then setting day 1 gives the first day of
        // the month after the same month in the earlier year. In month 12 with an argument of 1,
        // this goes back to month 12 of the prior year and then rolls into month 1 of the current
        // year. The time of day is kept.
        cal.add(java.util.Calendar.YEAR, -yearDiff); // Subtracting the given years
        cal.add(java.util.Calendar.MONTH, 1); // Move to the next month

         cal.set(java.util.Calendar.DAY_OF_MONTH, 1); // Set day to 1
        return formatDate(cal.getTime());
    }
    public String getYearAgoPersian(int yearDiff)
    {
         java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTime(currentGregorianDate);
        // Applies the same shift as getYearsAgo, but the day is always 1 afterwards, so the
        // conversion below uses the exact date.
        cal.add(java.util.Calendar.YEAR, -yearDiff); // Subtracting the given years
        cal.add(java.util.Calendar.MONTH, 1); // Move to the next month

        cal.set(Calendar.DAY_OF_MONTH, 1); // Set day to 1
        Date gregorianDate=cal.getTime();

        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
        SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd");

        String year = yearFormat.format(gregorianDate);
        String month = monthFormat.format(gregorianDate);
        String day = dayFormat.format(gregorianDate);

        if(day.equals("31"))
        {
            day="30";
        }

        String persianDate = convertToPersianDate( Integer.parseInt(day), Integer.parseInt(month), Integer.parseInt(year));
        return persianDate;

    }
    private String formatDate(Date date) {
        // Formats in the default time zone, and 'Z' is only literal text. SS prints milliseconds
        // with at least two digits: 5 ms gives "05" and 123 ms gives "123".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS'Z'");
        return sdf.format(date);
    }

    public String todayText()
    {
      // Uses the current moment on each call, independent of currentGregorianDate, and formats it
      // with the library's own pattern syntax.
      pdate=new saman.zamani.persiandate.PersianDate();
       PersianDateFormat pdformater1 = new PersianDateFormat("l j F");
       String date1 = pdformater1.format(pdate);
       return date1;
    }
    public String todayDatePersian()
    {
        pdate=new saman.zamani.persiandate.PersianDate();
        PersianDateFormat pdformater1 = new PersianDateFormat("Y/m/d");
        String date1 = pdformater1.format(pdate);
        // The result is assembled from the getters, so the parts are unpadded (month 3, day 7
        // gives ".../3/7"), which is the shape parseDate reads.
        return  pdate.getShYear()+"/"+pdate.getShMonth()+"/"+pdate.getShDay();
    }
    public saman.zamani.persiandate.PersianDate todayDatePersianWhole()
    {
        pdate=new saman.zamani.persiandate.PersianDate();
        PersianDateFormat pdformater1 = new PersianDateFormat("Y/m/d");
        String date1 = pdformater1.format(pdate);
        // Returns the same instance that is stored in pdate. Later calls assign a new instance to
        // the field before changing anything, so they leave this returned object as it is.
        return  pdate;
    }

    public String convertGregorianDate()
    {
        pdate=new saman.zamani.persiandate.PersianDate();
        // Takes no input and formats the current moment through the library's PersianDateFormat
        // with this timestamp-shaped pattern.
        PersianDateFormat pdformater1 = new PersianDateFormat("yy-MM-d'T'HH:mm:ss.SS'Z'");
        String date = pdformater1.format(pdate);
        return  date;
    }
    // Converts a Persian day, month and year to a Gregorian date-time string
    public String convertToGregorianDate(int day,int month,int year)
    {
        pdate = new saman.zamani.persiandate.PersianDate();
        // Sets the Persian day, month and year, in that order, on a fresh instance, and reads the
        // Gregorian getters only after all three are set. The time of day is not set here, so it
        // is whatever the fresh instance carries.
        pdate.setShDay(day);
        pdate.setShMonth(month);
        pdate.setShYear(year);
        PersianDateFormat pdformater1 = new PersianDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS'Z'");
        String date1 = pdformater1.format(pdate);
         String pHour="";
         String pMin="";
         String pSec="";
        // Hour, minute and second are left-padded to two digits (7 becomes "07", 45 stays "45").
        // The Gregorian year, month and day in the result are not padded.
        if(String.valueOf(pdate.getHour()).length()==1)
        {
            pHour= "0"+String.valueOf(pdate.getHour());
        }
        else {
            pHour= String.valueOf(pdate.getHour());
        }
        if(String.valueOf(pdate.getMinute()).length()==1)
        {
            pMin= "0"+String.valueOf(pdate.getMinute());
        }
        else {
            pMin= String.valueOf(pdate.getMinute());
        }
        if(String.valueOf(pdate.getSecond()).length()==1)
        {
            pSec= "0"+String.valueOf(pdate.getSecond());
        }
        else {
            pSec= String.valueOf(pdate.getSecond());
        }
        // For Gregorian month 3, day 5 at 09:04:00, this gives "...-3-5T09:04:00.00Z". The
        // fractional part is always ".00".
        return  String.valueOf(pdate.getGrgYear())+"-"+String.valueOf(pdate.getGrgMonth())+"-"+String.valueOf(pdate.getGrgDay())
                +"T"+pHour+":"+pMin+":"+pSec+".00Z";
    }

    public String convertToSimpleGregorianDate(int day,int month,int year)
    {
        pdate = new saman.zamani.persiandate.PersianDate();
        pdate.setShDay(day);
        pdate.setShMonth(month);
        pdate.setShYear(year);
        PersianDateFormat pdformater1 = new PersianDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS'Z'");
        String date1 = pdformater1.format(pdate);

        // Performs the same Persian-to-Gregorian steps as convertToGregorianDate but returns only
        // the date, slash-separated and unpadded.
        return  String.valueOf(pdate.getGrgYear())+"/"+String.valueOf(pdate.getGrgMonth())+"/"+String.valueOf(pdate.getGrgDay());
    }

    public String convertToPersianDate(int day,int month,int year)
    {
        Log.d("new date gr1", String.valueOf(day) + " " + String.valueOf(month) + " " + String.valueOf(year));
        pdate = new saman.zamani.persiandate.PersianDate();
        // Days 30 and 31 are replaced by day 1 of the next month, so the result can be one or two
        // days after the input. For example, day 30 of month 4 converts as day 1 of month 5, and
        // in month 12 it becomes day 1 of month 1.
        if(day>29)
        {
            if(month==12)
            {
                // The incremented year is applied only after the branches, because setGrgYear
                // comes last.
                year = year + 1;
                pdate.setGrgDay(1);
                pdate.setGrgMonth(1);
            }
            else {
                pdate.setGrgDay(1);
                pdate.setGrgMonth(month+1);
            }
        }
        else if(day==29)
        {
            // Day 29 of month 1 is converted as day 28, and day 29 of any other month is passed
            // through unchanged.
            if(month==1)
            {
                pdate.setGrgDay(day-1);
                pdate.setGrgMonth(month);
            }
            else {
                pdate.setGrgDay(day);
                pdate.setGrgMonth(month);
            }
        }
        else {
            pdate.setGrgDay(day);
            pdate.setGrgMonth(month);
        }
        Log.d("new date gr1",pdate.getGrgMonthName());
        // The year is set after the day and month, and the Persian getters are read only once all
        // three Gregorian parts are in place.
        pdate.setGrgYear(year);
        return  pdate.getShYear()+"/"+pdate.getShMonth()+"/"+pdate.getShDay();
    }
    public String convertToPersianDateForChart(int day,int month,int year)
    {

        try {
            Log.d("new date gr1", String.valueOf(day) + " " + String.valueOf(month) + " " + String.valueOf(year));
            pdate = new saman.zamani.persiandate.PersianDate();
            // Clears the time of day before setting the date parts.
            pdate.setHour(0);
            pdate.setMinute(0);
            pdate.setSecond(0);
            pdate.setGrgDay(day);
            pdate.setGrgMonth(month);
            pdate.setGrgYear(year);
            // A Persian year below 1000 comes back as an empty string instead of a date.
            if(pdate.getShYear()<1000)
            {
                return "";
            }

            return pdate.getShYear() + "/" + pdate.getShMonth() + "/" + pdate.getShDay() ;
        }
        catch (Exception e)
        {
            Log.d("new date gr1", String.valueOf(day) + " " + String.valueOf(month) + " " + String.valueOf(year));
            // The catch retries after any exception from the exact conversion, using day 1 of the
            // following month. Month 12 moves to month 1 of year+1, so a failing day 31 of month
            // 12 retries as day 1 of month 1 of the next year.
            pdate = new saman.zamani.persiandate.PersianDate();
            pdate.setHour(0);
            pdate.setMinute(0);
            pdate.setSecond(0);
            if(month<12)
            {
                pdate.setGrgDay(1);
                pdate.setGrgMonth(month+1);
                pdate.setGrgYear(year);
            }
            else {
                pdate.setGrgDay(1);
                pdate.setGrgMonth(1);
                pdate.setGrgYear(year+1);
            }


            // The below-1000 rule also applies to the fallback date.
            if(pdate.getShYear()<1000)
            {
                return "";
            }

            return pdate.getShYear() + "/" + pdate.getShMonth() + "/" + pdate.getShDay() ;
        }

    }
    public String convertDateTimeToPersian(String inputDateTimeString) {
        try {
            // Cuts off everything from the first "." (the fraction and zone). With no ".", indexOf
            // returns -1 and substring throws, and the empty catch keeps the whole string.
            inputDateTimeString=inputDateTimeString.substring(0, inputDateTimeString.indexOf("."));
        }
        catch (StringIndexOutOfBoundsException e)
        {}
        // Parse the input date-time string into a Date object
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
        // DateFormat.parse(String) may stop before the end of the text, so a trailing "Z" left
        // when there is no fraction is ignored. Input that does not begin with the pattern raises
        // ParseException, which is rethrown unchecked. Parsing and the field formatters below both
        // use the default time zone, so the fields repeat the input's wall-clock values.
        Date dateTime = inputFormat.parse(inputDateTimeString);
            SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
            SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
            SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
            SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
            SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
            SimpleDateFormat secondFormat = new SimpleDateFormat("ss");

            String year = yearFormat.format(Objects.requireNonNull(dateTime));
            String month = monthFormat.format(dateTime);
            String day = dayFormat.format(dateTime);
            String hour = hourFormat.format(dateTime);
            String minute = minuteFormat.format(dateTime);
            String second = secondFormat.format(dateTime);

            pdate = new saman.zamani.persiandate.PersianDate();
            // The time of day is copied into the library instance and printed in the result.
            pdate.setHour(Integer.parseInt(hour));
            pdate.setMinute(Integer.parseInt(minute));
            pdate.setSecond(Integer.parseInt(second));
            // Days 30 and 31 move to day 1 of the next month, and month 12 moves to month 1 of the
            // next year. Days up to 29, including day 29 of month 1, are used as given.
            if(Integer.parseInt(day)>29)
            {
                if(Integer.parseInt(month)==12)
                {
                    year = String.valueOf(Integer.parseInt(year) + 1);
                    pdate.setGrgDay(1);
                    pdate.setGrgMonth(1);
                }
                else {
                    if(Integer.parseInt(day)==29)
                    {
                        if(Integer.parseInt(month)==1)
                        {
                            pdate.setGrgDay(Integer.parseInt(day)-1);
                            pdate.setGrgMonth(Integer.parseInt(month));
                        }
                        else {
                            pdate.setGrgDay(Integer.parseInt(day));
                            pdate.setGrgMonth(Integer.parseInt(month));
                        }
                    }
                    else {
                        pdate.setGrgDay(1);
                        pdate.setGrgMonth(Integer.parseInt(month)+1);
                    }

                }
            }
            else {
                pdate.setGrgDay(Integer.parseInt(day));
                pdate.setGrgMonth(Integer.parseInt(month));
            }

            // The year is set last, after the day and month have been chosen.
            pdate.setGrgYear(Integer.parseInt(year));

            if(pdate.getShYear()<1000)
            {
                return "";
            }


            // Parts are unpadded and two spaces separate date and time, so 09:05:00 prints as
            // "Y/M/D  9:5:0".
            String date= pdate.getShYear() + "/" + pdate.getShMonth() + "/" + pdate.getShDay()+"  "+pdate.getHour()+":"+pdate.getMinute()+":"+pdate.getSecond();

        return date;
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }

    }
    public String convertDateTimeToPersianSimple(String inputDateTimeString) {
        try {
            // Strips the fraction the same way as convertDateTimeToPersian, including the silent
            // no-"." case.
            inputDateTimeString=inputDateTimeString.substring(0, inputDateTimeString.indexOf("."));
        }
        catch (StringIndexOutOfBoundsException e)
        {}
        // Parse the input date-time string into a Date object
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            Date dateTime = inputFormat.parse(inputDateTimeString);
            SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
            SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
            SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
            SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
            SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
            SimpleDateFormat secondFormat = new SimpleDateFormat("ss");

            String year = yearFormat.format(Objects.requireNonNull(dateTime));
            String month = monthFormat.format(dateTime);
            String day = dayFormat.format(dateTime);
            String hour = hourFormat.format(dateTime);
            String minute = minuteFormat.format(dateTime);
            String second = secondFormat.format(dateTime);

            pdate = new saman.zamani.persiandate.PersianDate();
            pdate.setHour(Integer.parseInt(hour));
            pdate.setMinute(Integer.parseInt(minute));
            pdate.setSecond(Integer.parseInt(second));
            // Uses the same day rules as convertToPersianDate: days 30 and 31 become day 1 of the
            // next month (month 12 becomes month 1 of the next year), and day 29 of month 1
            // becomes 28.
            if(Integer.parseInt(day)>29)
            {
                if(Integer.parseInt(month)==12)
                {
                    year = String.valueOf(Integer.parseInt(year) + 1);
                    pdate.setGrgDay(1);
                    pdate.setGrgMonth(1);
                }
                else {
                        pdate.setGrgDay(1);
                        pdate.setGrgMonth(Integer.parseInt(month)+1);
                }
            }
            else if(Integer.parseInt(day)==29)
            {
                if(Integer.parseInt(month)==1)
                {
                    pdate.setGrgDay(Integer.parseInt(day)-1);
                    pdate.setGrgMonth(Integer.parseInt(month));
                }
                else {
                    // For day 29 of any month other than 1, an exception from the setters is
                    // caught and day 28 of the same month is used instead.
                    try
                    {
                        Log.d("new date gr1", "month string " + Integer.parseInt(month));
                        pdate.setGrgDay(Integer.parseInt(day));
                        pdate.setGrgMonth(Integer.parseInt(month));

                    }
                    catch (Exception ex)
                    {
                        Log.d("new date gr1", "month string " + Integer.parseInt(month));
                        pdate.setGrgDay(28);
                        pdate.setGrgMonth(Integer.parseInt(month));
                    }


                }
            }
            else {
                    pdate.setGrgDay(Integer.parseInt(day));
                    pdate.setGrgMonth(Integer.parseInt(month));
                }


            // Unlike convertDateTimeToPersian, there is no below-1000 check here, and only the
            // date part is returned.
            pdate.setGrgYear(Integer.parseInt(year));

            String date= pdate.getShYear() + "/" + pdate.getShMonth() + "/" + pdate.getShDay();

            return date;
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Returns true only when fromDate is strictly earlier. Equal dates and a later fromDate both
     * give false. "1400/1/2" against "1400/1/10" is true because the parts compare as numbers, not
     * text.
     */
    public static  Boolean dateIsValid(String fromDate, String toDate)   {
        if(compareDates(fromDate,toDate)>0)
        {
            System.out.println(fromDate + " is after " + toDate);
            return false;
        }
        else if(PersianDate.compareDates(fromDate,toDate)<0)
        {
            System.out.println(fromDate + " is before " + toDate);
            return true;
        }
        else
        {
            System.out.println("Both dates are equal");
            return false;
        }
    }

    /**
     * Compares year, then month, then day, and returns the sign from Integer.compare at the first
     * part that differs.
     */
    private static int compareDates(String date1, String date2) {
        int[] parts1 = parseDate(date1);
        int[] parts2 = parseDate(date2);

        // Compare years
        if (parts1[0] != parts2[0]) {
            return Integer.compare(parts1[0], parts2[0]);
        }

        // Compare months
        if (parts1[1] != parts2[1]) {
            return Integer.compare(parts1[1], parts2[1]);
        }

        // Compare days
        return Integer.compare(parts1[2], parts2[2]);
    }
    private static int[] parseDate(String date) {
        // Expects at least three numeric parts separated by "/", and extra parts are ignored.
        // Fewer parts throw ArrayIndexOutOfBoundsException, and non-numeric parts throw
        // NumberFormatException.
        String[] parts = date.split("/");
        int year = Integer.parseInt(parts[0]);
        int month = Integer.parseInt(parts[1]);
        int day = Integer.parseInt(parts[2]);
        return new int[]{year, month, day};
    }

}
