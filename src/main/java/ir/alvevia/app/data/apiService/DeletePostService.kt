/*
 * Sends a delete-post request on an IO coroutine through the social-core client and, back on the
 * main thread, puts the response body into the caller's LiveData when the status is 2xx. Non-2xx
 * replies and exceptions are only logged, so the caller receives no value for them.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.data.APIInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.HttpException

class DeletePostService {
    fun main(
        token: String,
        text: String,
        liveData: MutableLiveData<ResponseBody>?,
    ) {
        val socialCoreClient: APIInterface? = APIClient.getSocialCoreClient()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The token goes with a lowercase "bearer " prefix, after the post text, as the
                // second argument.
                val response = socialCoreClient!!.deletePost(
                    text,
                    "bearer $token"
                )
                // LiveData.value may only be set from the main thread, which is why the response
                // is handled after switching to Dispatchers.Main.
                withContext(Dispatchers.Main)
                {
                    try {
                        if (response.isSuccessful) {
                            liveData!!.value = response.body()
                            Log.d("debug", "success delete:" + response.code())
                        } else {
                            Log.d("debug", "Error delete:" + response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception delete:" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops delete:Something else went wrong" + Unit)
                    }
                }
            } catch (e: Exception) {
                // Reached when deletePost itself throws, such as on a network failure, before any
                // main-thread switch, so liveData is left untouched.
                e.printStackTrace()
                Log.d("debug", "Ooops delete:connectionError" + Unit)
            }
        }
    }
}
