/*
 * Passes a token plus a start and end value straight to StockDividendService, along with the
 * caller's LiveData. This class only hands that LiveData on and never writes to it.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.StockDividendService
import ir.alvevia.app.models.StockDividendModel

class StockDividendRepository {
    fun stockDividendRepo(
        token: String,
        start: String,
        end: String,
        timeLiveData: MutableLiveData<StockDividendModel>?
    ) {
        stockDividend(token, start, end, timeLiveData)
    }

    private fun stockDividend(
        token: String,
        start: String,
        end: String,
        subscribeLiveData: MutableLiveData<StockDividendModel>?
    ) {
        // A new service object is built on every call, so the repository keeps no state between
        // requests.
        StockDividendService().main(token, start, end, subscribeLiveData)
    }
}
