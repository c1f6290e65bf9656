/*
 * Callback contract that reports a selected item as a name string.
 */
package ir.alvevia.app.ui.interfaces;

public interface ExpirationTypeInterface {
    void onItemSelect(String name);
}
