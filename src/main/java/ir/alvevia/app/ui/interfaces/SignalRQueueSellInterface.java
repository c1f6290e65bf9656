/*
 * Callback that receives a completed list of FullQueueModel sell entries.
 */
package ir.alvevia.app.ui.interfaces;

import ir.alvevia.app.models.FullQueueModel;

import java.util.ArrayList;

public interface SignalRQueueSellInterface {
    void onCompleted(ArrayList<FullQueueModel.Sell> sell);
}
