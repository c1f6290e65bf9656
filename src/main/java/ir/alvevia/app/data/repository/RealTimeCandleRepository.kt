/*
 * Requests real-time candles for one id and type by passing them, a token and a nullable LiveData
 * of List<RealTimeCandleModel> to RealTimeCandleService.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.RealTimeCandleService
import ir.alvevia.app.models.RealTimeCandleModel

class RealTimeCandleRepository {
    fun realtimeCandleRepo(
        token: String,
        id: String,
        type: String,
        timeLiveData: MutableLiveData<List<RealTimeCandleModel>>?
    ) {
        realtimeCandle(token, id, type, timeLiveData)
    }

    /**
     * id and type are plain Strings passed by position, so the compiler does not check their
     * order.
     */
    private fun realtimeCandle(
        token: String,
        id: String,
        type: String,
        subscribeLiveData: MutableLiveData<List<RealTimeCandleModel>>?
    ) {
        RealTimeCandleService().main(token, id, type, subscribeLiveData)
    }
}
