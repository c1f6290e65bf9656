/*
 * Asks the social-core service to remove a like for text, sending the token as a bearer header.
 * The request runs on an IO coroutine, and a successful body is handed to liveData on the main
 * thread. A failed call is only logged, and no connection state is reported.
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

class UnLikeService {
    fun main(token: String, text: String, liveData: MutableLiveData<ResponseBody>?) {

        val apiInterface: APIInterface? = APIClient.getSocialCoreClient()

        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = apiInterface!!.unlike(text, "bearer " + token)
                withContext(Dispatchers.Main) {
                    try {
                        // Only 2xx responses reach liveData; other status codes are just logged.
                        if (response.isSuccessful) {
                            liveData!!.value = response.body()
                            Log.d("debug", "success unlike:" + response.code())
                        } else {
                            Log.d("debug", "Error unlike:" + response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception unlike:" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops unlike:Something else went wrong" + Unit)
                    }

                }
            } catch (exception: Exception) {
                // Catches failures of the request itself, including the !! on a null apiInterface.
                exception.printStackTrace()
                Log.d("debug", "Ooops unlike:connectionError" + Unit)
            }
        }
    }
}
