/*
 * Item callback: clicks carry a name, an int code and extra data, and selections carry an int.
 */
package ir.alvevia.app.ui.interfaces;

public interface OnItemListener {
    void onItemClick(String name, int clickType, String extraData);
    void onItemSelect(int clickType);
}
