/*
 * Item callback that adds the list of selected long numbers, position reports and card clicks by
 * index.
 */
package ir.alvevia.app.ui.interfaces;

import java.util.ArrayList;

public interface OpenOrderOnItemListener {
    void onItemClick(String name, int clickType, String extraData);
    void onItemSelect(int clickType);
    void selectedNumbers(ArrayList<Long> selectedNumbers);
    void onPosition(int i);
    void onCardClick(int i);
}
