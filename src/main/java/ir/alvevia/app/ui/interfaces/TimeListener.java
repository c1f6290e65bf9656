/*
 * Single callback with no arguments, invoked through callTime.
 */
package ir.alvevia.app.ui.interfaces;

public interface TimeListener {
    void callTime();
}
