/*
 * Requests a status value for a bearer token on an IO coroutine and delivers it on the main
 * thread. A successful body goes into liveData, and failures go to newOrderErrorLiveData as text.
 * A failing network call posts a fixed message through the main looper, while errors in reading
 * the response are caught inside the main-thread block.
 */
package ir.alvevia.app.data.apiService

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class SejamStatusService {
    fun main(
        token: String,
        liveData: MutableLiveData<Int>?,
        newOrderErrorLiveData: MutableLiveData<String>
    ) {
        val coreClient = APIClient.identityClient
        // Each call starts its own scope, and nothing keeps a handle that could cancel it.
        CoroutineScope(Dispatchers.IO).launch {

            try {
                val response = coreClient!!.sejamStatus("bearer $token")
                // LiveData.value may only be set on the main thread, so the result is handled
                // after this switch.
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            liveData!!.value = response.body()
                        } else {
                            // A non-2xx status only logs its code, and neither LiveData changes.
                            Log.d("debug", "Error sejam status: ${response.code()}")
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception sejam status: ${e.message}")
                        newOrderErrorLiveData.value = e.message.toString()
                    } catch (e: Throwable) {
                        newOrderErrorLiveData.value = "خطا در اتصال به سرور"
                        e.printStackTrace()
                        Log.d("debug", "Ooops sejam status: Something else went wrong${Unit}")
                    }
                }
            } catch (e: Exception) {
                // This catch runs on an IO thread, so the message is posted to the main looper
                // rather than set directly.
                Handler(Looper.getMainLooper()).post {
                    newOrderErrorLiveData.value = "خطا در اتصال به اینترنت"
                }
                e.printStackTrace()
                Log.d("debug", "Ooops sejam status:connectionError${Unit}")
            }
        }
    }
}
