/*
 * Sends a cancel request for one order on a background IO coroutine and hands the parsed result to
 * an optional LiveData on the main thread. Nothing is returned to the caller: the only visible
 * outcome is the LiveData update on success, and every failure is only logged.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.IPOCancelOrderModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class IPOCancelOrderService {
    fun main(token: String, id: String, liveData: MutableLiveData<IPOCancelOrderModel>?, type: Int) {
        val apiService = APIClient.coreClient

        // A fresh scope is built on every call, so main returns at once and the request is not
        // tied to the caller's lifecycle.
        CoroutineScope(Dispatchers.IO).launch {

            try {
                // type 2 cancels an offline order, anything else an IPO order
                val response = when (type) {
                    2 -> apiService!!.cancelOfflineOrder("bearer $token", id)
                    else -> apiService!!.ipoCancelOrder("bearer $token", id)
                }
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            // Setting value needs the main thread, hence the withContext above; a
                            // null liveData throws here, the Throwable handler below catches it,
                            // and the result is dropped.
                            liveData!!.value = response.body()
                            Log.d("debug", "success ipo cancel:" + response.code())
                        } else {
                            Log.d("debug", "Error ipo cancel:" + response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception ipo cancel:" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d(
                            "debug", "Ooops ipo cancel:" +
                                    "Something else went wrong" + Unit
                        )
                    }
                }

            } catch (e: Exception) {
                // Reached when the request itself throws, such as on a network failure; the
                // LiveData is left unchanged.
                e.printStackTrace()
                Log.d("debug", "Ooops:connectionError" + Unit)
            }
        }
    }
}
