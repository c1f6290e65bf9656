/*
 * Forwards a position lookup, keyed by isin, sequence number, order side and entry date, to
 * PositionService along with a token and a nullable LiveData of PositionModel.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.PositionService
import ir.alvevia.app.models.PositionModel

class PositionRepository {
    fun positionRepo(
        token: String,
        isin: String,
        sequenceNumber: Int,
        orderSide: Int,
        entryDate: String,
        timeLiveData: MutableLiveData<PositionModel>?
    ) {
        position(token, isin, sequenceNumber, orderSide, entryDate, timeLiveData)
    }

    /**
     * sequenceNumber and orderSide are both Int, and token, isin and entryDate are all String, so
     * swapped arguments would still compile. Keep the order matching PositionService.main.
     */
    private fun position(
        token: String,
        isin: String,
        sequenceNumber: Int,
        orderSide: Int,
        entryDate: String,
        subscribeLiveData: MutableLiveData<PositionModel>?
    ) {
        PositionService().main(
            token,
            isin,
            sequenceNumber,
            orderSide,
            entryDate,
            subscribeLiveData
        )
    }
}
