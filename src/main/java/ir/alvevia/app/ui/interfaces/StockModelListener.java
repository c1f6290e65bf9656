/*
 * Contract for quote data: a full request with quote ids, snapshot results and a status, single or
 * group subscribe, several unsubscribe forms, ViewModel setup and invalidation.
 */
package ir.alvevia.app.ui.interfaces;

import java.util.ArrayList;

public interface StockModelListener {
    void callFull(ArrayList<String> quoteId, ArrayList<String> snapshotRes, Boolean status);
    void subscribeSingle(String quoteId);
    void subscribeGroup(ArrayList<String> quoteId);
    void unsubscribePortfolio();
    void unsubscribe(ArrayList<String> quoteId);
    void unsubscribeSingle(ArrayList<String> quoteId);
    void initViewModel();
    void invalidate();
    void invalidatePortfolio();
}
