// Stand-in for saman.zamani PersianDate (not served by any registry here): a date held in both the Jalali (Solar Hijri) and the Gregorian calendar, converted through Julian day numbers.
package saman.zamani.persiandate;

import java.util.Calendar;

/**
 * A moment kept as Jalali (sh) and Gregorian (grg) date fields plus a time of day.
 * <p>
 * Setting a field of one calendar stores it as given and at once re-derives the other calendar
 * from the day it names. A day past the end of its month counts on into the next month (day 31
 * of a 30-day month names day 1 of the next), so a date set field by field (day, then month, then
 * year) ends on the exact day once all of its fields are set.
 * <p>
 * Jalali leap years follow the 33-year arithmetic rule: year y is leap when (25y + 11) mod 33 is
 * below 8.
 */
public class PersianDate {

    /** Fixes the count so that 1 Farvardin 1403 falls on 20 March 2024 (Julian day number 2460390). */
    private static final long JALALI_EPOCH = 1947955L;

    private static final String[] JALALI_MONTHS = {
            "فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    private static final String[] GREGORIAN_MONTHS = {
            "January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December"};
    /** Weekday names from Saturday, the first day of the Persian week. */
    private static final String[] WEEKDAYS = {
            "شنبه", "یکشنبه", "دوشنبه", "سه‌شنبه", "چهارشنبه", "پنج‌شنبه", "جمعه"};

    private int shYear, shMonth, shDay;
    private int grgYear, grgMonth, grgDay;
    private int hour, minute, second;

    /** The current moment in the default time zone. */
    public PersianDate() {
        Calendar now = Calendar.getInstance();
        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);
        second = now.get(Calendar.SECOND);
        grgYear = now.get(Calendar.YEAR);
        grgMonth = now.get(Calendar.MONTH) + 1;
        grgDay = now.get(Calendar.DAY_OF_MONTH);
        deriveJalali();
    }

    // ---- Jalali fields ----

    public int getShYear() {
        return shYear;
    }

    public void setShYear(int year) {
        shYear = year;
        deriveGregorian();
    }

    public int getShMonth() {
        return shMonth;
    }

    public void setShMonth(int month) {
        shMonth = month;
        deriveGregorian();
    }

    public int getShDay() {
        return shDay;
    }

    public void setShDay(int day) {
        shDay = day;
        deriveGregorian();
    }

    // ---- Gregorian fields ----

    public int getGrgYear() {
        return grgYear;
    }

    public void setGrgYear(int year) {
        grgYear = year;
        deriveJalali();
    }

    public int getGrgMonth() {
        return grgMonth;
    }

    public void setGrgMonth(int month) {
        grgMonth = month;
        deriveJalali();
    }

    public int getGrgDay() {
        return grgDay;
    }

    public void setGrgDay(int day) {
        grgDay = day;
        deriveJalali();
    }

    /** The English name of the Gregorian month of this date. */
    public String getGrgMonthName() {
        int[] g = gregorianFromJdn(gregorianToJdn(grgYear, grgMonth, grgDay));
        return GREGORIAN_MONTHS[g[1] - 1];
    }

    // ---- time of day ----

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    // ---- used by PersianDateFormat ----

    /** The Persian name of the Jalali month of this date. */
    String monthName() {
        return JALALI_MONTHS[shMonth >= 1 && shMonth <= 12 ? shMonth - 1 : jalaliFromJdn(jdn())[1] - 1];
    }

    /** The Persian name of the weekday of this date. */
    String dayName() {
        // JDN + 1 mod 7 counts from Sunday; + 2 counts from Saturday.
        return WEEKDAYS[(int) Math.floorMod(jdn() + 2, 7L)];
    }

    private long jdn() {
        return gregorianToJdn(grgYear, grgMonth, grgDay);
    }

    private void deriveGregorian() {
        int[] g = gregorianFromJdn(jalaliToJdn(shYear, shMonth, shDay));
        grgYear = g[0];
        grgMonth = g[1];
        grgDay = g[2];
    }

    private void deriveJalali() {
        int[] j = jalaliFromJdn(gregorianToJdn(grgYear, grgMonth, grgDay));
        shYear = j[0];
        shMonth = j[1];
        shDay = j[2];
    }

    // ---- calendar arithmetic ----

    /** Julian day number of 1 Farvardin of the given Jalali year. */
    private static long farvardinFirst(long year) {
        return JALALI_EPOCH + 365L * year + Math.floorDiv(8L * (year - 1) + 29L, 33L);
    }

    /** Julian day number of a Jalali date; months and days past their end count on. */
    static long jalaliToJdn(int year, int month, int day) {
        long y = year + Math.floorDiv(month - 1, 12);
        int m = Math.floorMod(month - 1, 12) + 1;
        long dayOfYear = m <= 7 ? (m - 1) * 31L : 186L + (m - 7) * 30L;
        return farvardinFirst(y) + dayOfYear + day - 1;
    }

    /** {year, month, day} of the Jalali date on the given Julian day number. */
    static int[] jalaliFromJdn(long jdn) {
        long year = (long) Math.floor((jdn - JALALI_EPOCH) / 365.2424);
        while (farvardinFirst(year + 1) <= jdn) year++;
        while (farvardinFirst(year) > jdn) year--;
        int dayOfYear = (int) (jdn - farvardinFirst(year));
        int month, day;
        if (dayOfYear < 186) {
            month = dayOfYear / 31 + 1;
            day = dayOfYear % 31 + 1;
        } else {
            month = (dayOfYear - 186) / 30 + 7;
            day = (dayOfYear - 186) % 30 + 1;
        }
        return new int[]{(int) year, month, day};
    }

    /** Julian day number of a proleptic Gregorian date; months and days past their end count on. */
    static long gregorianToJdn(int year, int month, int day) {
        long y0 = year + Math.floorDiv(month - 1, 12);
        int m0 = Math.floorMod(month - 1, 12) + 1;
        long a = (14 - m0) / 12;
        long y = y0 + 4800 - a;
        long m = m0 + 12 * a - 3;
        return (153 * m + 2) / 5 + 365 * y + Math.floorDiv(y, 4) - Math.floorDiv(y, 100)
                + Math.floorDiv(y, 400) - 32045 + day;
    }

    /** {year, month, day} of the proleptic Gregorian date on the given Julian day number. */
    static int[] gregorianFromJdn(long jdn) {
        long a = jdn + 32044;
        long b = Math.floorDiv(4 * a + 3, 146097);
        long c = a - Math.floorDiv(146097 * b, 4);
        long d = Math.floorDiv(4 * c + 3, 1461);
        long e = c - Math.floorDiv(1461 * d, 4);
        long m = Math.floorDiv(5 * e + 2, 153);
        int day = (int) (e - Math.floorDiv(153 * m + 2, 5) + 1);
        int month = (int) (m + 3 - 12 * (m / 10));
        int year = (int) (100 * b + d - 4800 + m / 10);
        return new int[]{year, month, day};
    }
}
