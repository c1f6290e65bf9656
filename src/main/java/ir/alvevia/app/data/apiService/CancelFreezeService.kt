/*
 * Asks the external API to cancel a freeze by string id and publishes the body to LiveData only
 * when the call succeeds. The network call runs on an IO coroutine and the LiveData update on the
 * main thread. Every failure path only logs.
 */
package ir.alvevia.app.data.apiService

import android.annotation.SuppressLint
import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.HttpException

class CancelFreezeService {
    @SuppressLint("LogNotTimber")
    fun main(
        token: String,
        id: String,
        liveData: MutableLiveData<ResponseBody>?
    ) {
        val service = APIClient.getExternalClient()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The id goes as a plain argument and no JSON body is built, unlike the other
                // cancel calls.
                val response = service!!.cancelFreeze("bearer $token", id)
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            // If liveData is null, the !! throws inside the inner try, and the
                            // Throwable catch logs it.
                            liveData!!.value = response.body()
                            Log.d("debug", "success cancel freeze:${response.code()}")
                        } else {
                            // An unsuccessful response leaves the LiveData untouched, so observers
                            // get no signal that the cancel failed.
                            Log.d("debug", "Error cancel freeze:${response.code()}")
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception cancel freeze:${e.message}")
                    } catch (e: Throwable) {
                        Log.d("debug", "Ooops cancel freeze:Something else went wrong${e.printStackTrace()}")
                    }
                }
            } catch (e: Exception) {
                Log.d("debug", "Ooops freeze:connectionError${e.printStackTrace()}")
            }
        }
    }
}
