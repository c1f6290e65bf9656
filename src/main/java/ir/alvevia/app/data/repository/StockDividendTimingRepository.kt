/*
 * Relays a token and start and end values to StockDividendTimingService, together with a LiveData
 * that holds lists of timing models. This class never reads or writes that LiveData.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.StockDividendTimingService
import ir.alvevia.app.models.StockDividenTimingsByAssemblyTraceNumberModel

class StockDividendTimingRepository {
    fun stockDividendTimingRepo(
        token: String,
        start: String,
        end: String,
        timeLiveData: MutableLiveData<List<StockDividenTimingsByAssemblyTraceNumberModel>>?
    ) {
        stockDividendTiming(token, start, end, timeLiveData)
    }

    private fun stockDividendTiming(
        token: String,
        start: String,
        end: String,
        subscribeLiveData: MutableLiveData<List<StockDividenTimingsByAssemblyTraceNumberModel>>?
    ) {
        // A fresh service is created for each request, so nothing is shared between calls made
        // through one repository instance.
        StockDividendTimingService().main(token, start, end, subscribeLiveData)
    }
}
