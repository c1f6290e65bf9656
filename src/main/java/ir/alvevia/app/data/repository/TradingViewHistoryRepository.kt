/*
 * Fetches chart history for a name and type over a start and end range by passing them to
 * TradingViewHistoryService. No token is taken or sent.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.TradingViewHistoryService
import ir.alvevia.app.models.TradingViewHistoryModel

class TradingViewHistoryRepository {
    fun tradingViewHistoryRepo(
        name: String,
        type: String,
        start: String,
        end: String,
        timeLiveData: MutableLiveData<TradingViewHistoryModel>?
    ) {
        tradingViewHistory(name, type, start, end, timeLiveData)
    }

    private fun tradingViewHistory(
        name: String,
        type: String,
        start: String,
        end: String,
        subscribeLiveData: MutableLiveData<TradingViewHistoryModel>?
    ) {
        // All five arguments keep the caller's order, and the LiveData is only handed on.
        TradingViewHistoryService().main(name, type, start, end, subscribeLiveData)
    }
}
