/*
 * Callback that reports a chosen item's quote id, type, symbol and list position.
 */
package ir.alvevia.app.ui.interfaces;

public interface SelectIPOInterface {
    void onItemSelect(String quoteId, String type, String symbol, int position);
}
