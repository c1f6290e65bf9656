/*
 * Fetches the detail rows of one order by id and publishes them into the caller's LiveData. The
 * request runs on an IO coroutine, and the response is handled on the main thread. Only a
 * successful response updates the value, and every failure is just logged.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.OrderDetailModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class OrderDetailService {
    fun main(
        token: String,
        id: String,
        liveData: MutableLiveData<List<OrderDetailModel>>?
    ) {
        val apiService = APIClient.getCoreClient()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The token gets a "bearer " prefix. A null client from getCoreClient throws here,
                // and only the outer catch logs it.
                val response = apiService!!.orderDetail("bearer $token", id)
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            val langItems: List<OrderDetailModel>? = response.body()
                            // This runs on the main thread, so the direct setter is allowed here.
                            // A successful response with no body clears the value to null.
                            liveData!!.value = langItems
                            Log.d("debug", "success order detail:" + response.code())
                        } else {
                            Log.d("debug", "Error order detail:" + response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception order detail:" + e.message)
                    } catch (e: Throwable) {
                        Log.d("debug", "Ooops order detail:Something else went wrong" + e.printStackTrace())
                    }
                }
            } catch (e: Exception) {
                // Unlike the open-order service, a failed request leaves the LiveData unchanged,
                // so its observers receive no update at all.
                Log.d("debug", "Ooops:connectionError" + e.printStackTrace())
            }
        }
    }
}
