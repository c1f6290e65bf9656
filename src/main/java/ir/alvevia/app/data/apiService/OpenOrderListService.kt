/*
 * Fetches the open-order list for a bearer token and publishes it into the caller's LiveData. main
 * gets the core API client, sends the request on an IO coroutine, then switches to the main thread
 * to read the response. A successful response becomes the LiveData value, while a non-success code
 * is only logged and leaves the value as it was.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.OpenOrderModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class OpenOrderListService {
    fun main(
        token: String,
        captchaLiveData: MutableLiveData<List<OpenOrderModel>>?
    ) {
        val apiService = APIClient.getCoreClient()
        // The scope is created for each call and is not tied to any lifecycle, so the request
        // keeps running even if its observers go away.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = apiService!!.openOrderList("bearer $token")
                // LiveData.value may only be set on the main thread, which is why the switch comes
                // before any access to it.
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            val langItems: List<OpenOrderModel>? = response.body()
                            // A successful response with an empty body sets null here. A null
                            // LiveData throws, and the Throwable branch below catches that instead
                            // of the outer catch.
                            captchaLiveData!!.value = langItems
                            Log.d("debug", "success open trades:" + response.code())
                        } else {
                            Log.d("debug", "Error open trades:" + response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception open order:" + e.message)
                    } catch (e: Throwable) {
                        Log.d("debug", "Ooops open order:Something else went wrong" + e.printStackTrace())
                    }
                }
            } catch (e: Exception) {
                // Request failures are logged and the live data is set to null.
                Log.d("debug", "Ooops:connectionError" + e.printStackTrace())
                // This catch runs on the IO thread, so postValue is needed rather than the direct
                // setter.
                captchaLiveData?.postValue(null)
            }
        }
    }
}
