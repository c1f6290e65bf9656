/*
 * Cancels a broker change, identified by a string id, through the external API client. The call
 * runs on an IO coroutine, and on success the response body is published to the caller's LiveData
 * on the main thread. An error status or exception is only logged.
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

class CancelBrokerChangeService {
    fun main(token:String, id:String, liveData:MutableLiveData<ResponseBody>?){

        val apiService = APIClient.getExternalClient()
        CoroutineScope(Dispatchers.IO).launch {

            try {
                // The id is passed straight to the API method rather than wrapped in a JSON body.
                val response = apiService!!.cancelBrokerChange("bearer "+token!!.toString(),id)

                // Setting LiveData.value requires the main thread.
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            liveData!!.value=response.body()
                            Log.d("debug","success cancel broker change:"+response.code())
                        } else {
                            // On an error status the LiveData is not touched, so observers receive
                            // no update for a failed cancel.
                            Log.d("debug","Error cancel broker change:"+response.code())
                        }

                    } catch (e: HttpException) {
                        Log.d("debug","Exception cancel broker change:"+e.message.toString())
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug","Ooops cancel broker change:Something else went wrong"+Unit)
                    }
                }

            } catch (e: Exception) {
                // Exceptions from the network call are caught here, and nothing is published.
                e.printStackTrace()
                Log.d("debug","Ooops:connectionError"+Unit)
            }
        }
    }
}
