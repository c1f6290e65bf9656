/*
 * Item callback whose click also hands over a View, with an int-only selection.
 */
package ir.alvevia.app.ui.interfaces;

import android.view.View;

public interface QuuoteItemListener {
    void onItemClick(String name, int clickType, String extraData, View view);
    void onItemSelect(int clickType);
}
