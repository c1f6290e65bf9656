/*
 * Fetches the full queue for the given isin using a bearer token and publishes it to a LiveData.
 * The call goes through the getMarketSheetClient client on an IO coroutine, and the result is
 * handled on the main thread. Only a 2xx response sets the LiveData.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.FullQueueModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class GetFullQueueService {
    fun main(token: String, isin: String, liveData: MutableLiveData<FullQueueModel>?) {

        val apiClient = APIClient.getMarketSheetClient()

        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The isin is passed through unchanged, and the token gets a "bearer " prefix, so
                // "abc" becomes "bearer abc".
                val call = apiClient!!.getFullQueue("bearer $token", isin)
                withContext(Dispatchers.Main) {
                    try {
                        if (call.isSuccessful) {
                            liveData!!.value = call.body()
                            Log.d("debug", "success full queue: ${call.code()}")
                        } else {

                            // Non-2xx responses leave the LiveData's earlier value in place, so
                            // observers are not notified.
                            Log.d("debug", "Error full queue: ${call.code()}")
                        }
                    } catch (e: HttpException) {

                        Log.d("debug", "Exception full queue: ${e.message}")
                    } catch (e: Throwable) {
                        e.printStackTrace()

                        e.printStackTrace()
                        Log.d("debug", "Ooops full queue: Something else went wrong")
                    }
                }
            } catch (e: Exception) {
                // Covers a null client or a request that throws before any response arrives;
                // observers receive nothing.
                e.printStackTrace()

                Log.d("debug", "Ooops full queue:connectionError")
            }
        }
    }
}
