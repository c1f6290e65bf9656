/*
 * Item callback for like, dislike, delete, report and add-comment actions by index, plus clicks
 * and selections that carry a bitmap.
 */
package ir.alvevia.app.ui.interfaces;

import android.graphics.Bitmap;

public interface OnItemListenerSocial {
    void onLike(int i);
    void onDisLike(int i);
    void onDelete(int i);
    void onReport(int i);
    void addComment(int i);
    void onItemClick(String name, int clickType, String extraData);
    void onItemSelect(int clickType, Bitmap bitmap);
}
