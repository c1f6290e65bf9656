/*
 * Fetches real-time candle data for an id and type from the market-data client on an IO coroutine
 * and posts the resulting list into the supplied LiveData on the main thread. main returns
 * immediately. Observers get a value only on a successful response, while error codes and
 * exceptions are just logged.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.RealTimeCandleModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class RealTimeCandleService {

    fun main(
        token:String,
        id: String,
        type: String,
        liveData: MutableLiveData<List<RealTimeCandleModel>>?
    ) {
        val fetchData= APIClient.mdpClient
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The token goes out as "bearer <token>", and id and type are passed through
                // unchanged.
                val response = fetchData!!.realtimeCandle("bearer $token", id, type)
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            liveData!!.value = response.body()
                            Log.d("debug", "success candle data:" + response.code())
                        } else Log.d("debug", "Error candle data:" + response.code())
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception candle data:" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops candle data:" + "Something else went wrong" + Unit)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops:" + "connectionError" + Unit)
            }
        }
    }

}
