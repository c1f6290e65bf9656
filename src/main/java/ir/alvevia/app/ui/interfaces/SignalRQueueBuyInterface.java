/*
 * Callback that receives a completed list of FullQueueModel buy entries.
 */
package ir.alvevia.app.ui.interfaces;

import ir.alvevia.app.models.FullQueueModel;

import java.util.ArrayList;

public interface SignalRQueueBuyInterface {
    void onCompleted(ArrayList<FullQueueModel.Buy> buy);
}
