/*
 * Asks the market-sheet service to stop a queue subscription for a single ISIN on a connection and
 * reports the outcome through two LiveData objects. The body is built with org.json, reparsed into
 * Gson and sent from an IO coroutine, and the response is read on the main thread. A successful
 * response gives its status code as a string to subscribeLiveData. A failed response gives its
 * numeric code to subscribeErrorLiveData, and any exception gives 500 there.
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
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response

class UnsubscribeQueueService {

    private lateinit var isinJsonArray: JSONArray

    fun main(
        token: String,
        subscribeLiveData: MutableLiveData<String>?,
        id: String,
        isin: String,
        subscribeErrorLiveData: MutableLiveData<Int>
    ) {


        var jsonObject = JSONObject()
        jsonObject.put("connectionId", id)
        // A single ISIN string is sent under "isin", e.g. {"connectionId":"c1","isin":"X"}.
        jsonObject.put("isin", isin)

        val parser = JsonParser()
        val gsonObject = parser.parse(jsonObject.toString()) as JsonObject
        val service = APIClient.getMarketSheetClient()

        CoroutineScope(Dispatchers.IO).launch {
            try {
                val postListResponse: Response<ResponseBody> = service!!.unsubscribeQueue("bearer $token", gsonObject)

                withContext(Dispatchers.Main) {
                    try {
                        if (postListResponse.isSuccessful) {

                            // A 200 response becomes the string "200".
                            subscribeLiveData!!.value = postListResponse.code().toString()
                            Log.d("debug", "success unsubscribe queue:" + postListResponse.code())
                        } else {
                            // A 404 response gives the integer 404, so observers can distinguish
                            // error codes.
                            subscribeErrorLiveData.value = postListResponse.code()
                            Log.d("debug", "Error unsubscribe queue:" + postListResponse.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception unsubscribe queue:" + e.message)
                        // 500 serves here as a generic error value for exceptions, not as a code
                        // returned by the server.
                        subscribeErrorLiveData.value = 500
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops unsubscribe queue:" + "Something else went wrong" + Unit)
                        subscribeErrorLiveData.value = 500
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                e.printStackTrace()
                Log.d("debug", "Ooops queue:" + "connectionError" + Unit)
                // postValue is used because this block runs on an IO thread, where setting value
                // directly would throw.
                subscribeErrorLiveData.postValue(500)
            }
        }


    }
}
