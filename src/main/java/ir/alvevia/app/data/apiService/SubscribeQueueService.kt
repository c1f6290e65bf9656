/*
 * Sends a subscribe-queue request for one isin through the market-sheet client and reports the
 * outcome through LiveData. main builds a JSON body from the connection id and isin, then launches
 * the call on an IO coroutine. The response is handled on the main thread. A successful response
 * puts its HTTP code, as a string, into subscribeLiveData, and any other status goes to
 * subscribeErrorLiveData as an Int. Exceptions thrown during the call or while handling it are
 * reported as 500.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.data.APIClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.HttpException

class SubscribeQueueService {

    private var isinJsonArray: JSONArray? = null


    fun main(token: String, subscribeLiveData: MutableLiveData<String>?,id:String,isin:String,subscribeErrorLiveData: MutableLiveData<Int>) {

        val postData = JSONObject()

        postData.put("connectionId", id)
        postData.put("isin",isin )

        val jsonParser = JsonParser()
        // Turns the org.json body into a Gson JsonObject by going through its string form, for
        // example {"connectionId":"c1","isin":"X"}.
        val gsonObject: JsonObject = jsonParser.parse(postData.toString()) as JsonObject

        val service = APIClient.getMarketSheetClient()
        // Each call creates a new scope that no lifecycle owns, and the launched job is not
        // returned.
        CoroutineScope(Dispatchers.IO).launch {

            try {

                val response = service!!.subscribeQueue("bearer $token",gsonObject)

                // LiveData.value may only be set on the main thread, so handling switches there.
                // The outer catch runs on IO and uses postValue instead.
                withContext(Dispatchers.Main) {
                    try {
                        if (response!!.isSuccessful) {
                            subscribeLiveData!!.value = response!!.code().toString()
                            Log.d("debug","success subscribe queue:${response!!.code()}")
                        } else {
                            // Any non-2xx status, for example 401, is passed on as the raw code.
                            subscribeErrorLiveData.value = response.code()
                            Log.d("debug", "Error subscribe queue:" + response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception subscribe queue:" + e.message)
                        // Exceptions thrown while handling the response are reported as 500, the
                        // same value a real server 500 would give.
                        subscribeErrorLiveData.value = 500
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops subscribe queue:" + "Something else went wrong" + Unit)
                        subscribeErrorLiveData.value = 500

                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                e.printStackTrace()
                Log.d("debug", "Ooops queue:" + "connectionError" + Unit)
                // Call failures, including a null service or response hitting !!, end up here on
                // the IO thread.
                subscribeErrorLiveData.postValue(500)

            }
        }
    }
}
