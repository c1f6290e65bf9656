// Stand-in for ir.hamsaa Persian-Date-Picker-Dialog (not served by any registry here): the Jalali date picked in the dialog.
package ir.hamsaa.persiandatepicker.api;

public interface PersianPickerDate {

    int getPersianYear();

    /** The month, 1 (Farvardin) to 12 (Esfand). */
    int getPersianMonth();

    int getPersianDay();
}
