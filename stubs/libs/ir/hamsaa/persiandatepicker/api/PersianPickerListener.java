// Stand-in for ir.hamsaa Persian-Date-Picker-Dialog (not served by any registry here): what the dialog reports back.
package ir.hamsaa.persiandatepicker.api;

public interface PersianPickerListener {

    /** Called when the positive button is pressed, with the date on the pickers. */
    void onDateSelected(PersianPickerDate persianPickerDate);

    /** Called when the dialog is closed without a date (negative button, back, outside tap). */
    void onDismissed();
}
