/*
 * Selection callback with two overloads, taking either text or an int together with an Integer id.
 */
package ir.alvevia.app.ui.interfaces;

public interface SelectInterface {
    void onItemSelect(String text, Integer id);
    void onItemSelect(int i, Integer id);
}
