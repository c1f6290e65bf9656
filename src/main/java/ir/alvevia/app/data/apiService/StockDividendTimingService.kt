/*
 * Fetches the dividend timings for one assembly trace number and publishes the list to a LiveData.
 * main takes a client from APIClient.getMdpClient. On an IO coroutine it calls stockDividendTiming
 * with a bearer header and the number passed as no. It then switches to the main thread, where a
 * successful body is set on the LiveData and any other status code is only logged. Unlike the
 * dividend-list request, a connection exception here is only logged and leaves the LiveData
 * unchanged.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.StockDividenTimingsByAssemblyTraceNumberModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class StockDividendTimingService {
    fun main(
        token: String,
        no: String,
        endDate: String,
        liveData: MutableLiveData<List<StockDividenTimingsByAssemblyTraceNumberModel>>?
    ) {

        val stockDividendTimingClient = APIClient.getMdpClient()

        CoroutineScope(Dispatchers.IO).launch {
            try {
                // An exception here, including the one the !! throws when getMdpClient returns
                // null, goes to the outer catch, which logs it and posts nothing.
                val stockDividendTimingResponse =  stockDividendTimingClient!!.stockDividendTiming("bearer " + token, no )
                withContext(Dispatchers.Main){
                    try {
                        if (stockDividendTimingResponse.isSuccessful) {
                            // Assigning value directly is allowed only because withContext has
                            // moved this block onto the main thread.
                            liveData!!.value = stockDividendTimingResponse.body()
                            Log.d("debug", "success stock dividend timing:" + stockDividendTimingResponse.code())
                        } else {
                            Log.d("debug", "Error stock dividend timing:" + stockDividendTimingResponse.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception stock dividend timing:" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops stock dividend timing:" + "Something else went wrong" + Unit)
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops stock dividend timing:" + "connectionError" + Unit)
            }
        }

    }

}
