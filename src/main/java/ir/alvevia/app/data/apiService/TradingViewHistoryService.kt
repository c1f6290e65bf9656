/*
 * Fetches chart history for name, type, start and end through the Mdp client on an IO coroutine,
 * then switches to the main thread to put a successful response body into liveData. main returns
 * at once, so callers see the result only by observing liveData. A non-success status or a thrown
 * error is only logged and leaves liveData unchanged.
 */
package ir.alvevia.app.data.apiService

import android.util.Log

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.TradingViewHistoryModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.HttpException

class TradingViewHistoryService {
    fun main(
        name: String,
        type: String,
        start: String,
        end: String,
        liveData: MutableLiveData<TradingViewHistoryModel>?
    ) {

        val client = APIClient.getMdpClient()


        // Each call gets a fresh scope, so repeated calls run independent requests.
        CoroutineScope(Dispatchers.IO).launch {

            try {
                val response = client!!.tradingViewHistory(name, type, start, end)
                withContext(Dispatchers.Main) {
                    try {

                        if (response.isSuccessful) {
                            // The body is assigned as is, even if it is null on a success status.
                            liveData!!.value = response.body()
                            Log.d("debug", "success history data:" + response.code())
                        } else {
                            Log.d("debug", "Error history data:" + response.code())
                        }

                    } catch (e: HttpException) {
                        Log.d("debug", "Exception history data:" + e.message);
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops history data:Something else went wrong" + Unit);
                    }

                }
            } catch (e: Exception) {
                // Reached when the request itself throws, for example a failed connection or a
                // null client hitting the !! above.
                e.printStackTrace()
                e.printStackTrace()
                Log.d("debug", "Ooops history data:connectionError" + Unit)
            }

        }

    }
}
