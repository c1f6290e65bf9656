/*
 * Item callback whose selection also hands over the View involved.
 */
package ir.alvevia.app.ui.interfaces;

import android.view.View;

public interface OnItemListenerWithView {
    void onItemClick(String name, int clickType, String extraData);
    void onItemSelect(int clickType, View view);
}
