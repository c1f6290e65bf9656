/*
 * Sends a like request for the given text with a bearer token on a background IO coroutine, then
 * switches to the main thread to put the successful response body into the supplied LiveData. Any
 * non-success status or thrown error is only logged, so the caller gets no value in those cases.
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
import retrofit2.Response

class LikeService {
    fun main (token: String, text:String, liveData: MutableLiveData<ResponseBody>?) {
        val service = APIClient.getSocialCoreClient()
        // The function returns at once; this scope is not tied to any lifecycle, so the result can
        // arrive after the caller is gone.
        CoroutineScope(Dispatchers.IO).launch {
            val response: Response<ResponseBody>
            try{
                response = service!!.like(text, "bearer $token")
                // LiveData.value may only be set on the main thread, hence the switch before
                // writing.
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            liveData!!.value = response.body()
                            Log.d("debug", "success like:" + response.code())
                        } else {
                            Log.d("debug", "Error like:" + response.code())
                        }

                    } catch (e: HttpException) {
                        Log.d("debug", "Exception like:" + e.message)

                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops like:Something else went wrong" + Unit)
                    }

                }
            }catch (e:Exception){
                e.printStackTrace()
                Log.d("debug", "Ooops like:connectionError" + Unit)
            }
        }
    }
}
