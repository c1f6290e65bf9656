/*
 * Asks the core API to remove the dideban group named by groupId and publishes the raw response
 * body to the caller's LiveData. main launches a new IO coroutine and returns at once, then
 * handles the result on the main thread. Only a successful response reaches the LiveData; a failed
 * status or an exception is only logged, so observers get no signal on failure.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.HttpException

class RemoveDidebanService {

    fun main(
        token: String,
        groupId: String,
        captchaLiveData: MutableLiveData<ResponseBody>?
    ) {
        val apiRepository = APIClient.coreClient
        // Nothing here keeps or cancels this scope, so the request runs to completion even after
        // the caller is gone.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = apiRepository!!.removeDideban(
                    "bearer $token", groupId
                )
                // LiveData.value may only be set on the main thread, hence the switch before
                // publishing.
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            val resObject = response.body()
                            // A successful response with no body posts null.
                            captchaLiveData!!.value = resObject
                            Log.d("debug", "success dideban remove:" + response.code())
                        } else {
                            Log.d("debug", "Error remove dideban:" + response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception remove dideban:" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops remove dideban:Something else went wrong" + Unit)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops:connectionError" + Unit)
            }
        }
    }

}
