/*
 * Subscribes a connection to a list of isins through the MD pusher client and reports the result
 * through LiveData. main copies the isins into a JSON array, wraps it with the connection id, and
 * converts the body to a Gson JsonObject. It then runs the call on an IO coroutine and handles the
 * response on the main thread. A success posts the HTTP code as a string to subscribeLiveData, and
 * any other status posts the code to subscribeErrorLiveData. Exceptions are reported as 500.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.data.APIClient
import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException

class SubscribeService {

    /**
     * Reassigned at the start of every main call, so the field is set before the body reads it and
     * holds the isins of the latest call.
     */
    private lateinit var isinJsonArray: JSONArray

    fun main(token: String, subscribeLiveData: MutableLiveData<String>?,id:String,isin:ArrayList<String>,subscribeErrorLiveData: MutableLiveData<Int>) {


        try {

            isinJsonArray = JSONArray()
            // Copies the strings in list order. An empty list produces "isins":[].
            for (i in isin.indices) {
                isinJsonArray.put(isin[i])
            }
        } catch (e: JSONException) {
        }

        val postData = JSONObject()

        postData.put("connectionId", id)
        // For example, id "c1" with isins [A, B] gives {"connectionId":"c1","isins":["A","B"]}.
        postData.put("isins",isinJsonArray )

        val jsonParser = JsonParser()
        val gsonObject: JsonObject = jsonParser.parse(postData.toString()) as JsonObject




        // The client is fetched on the calling thread. If it is null, the !! inside the coroutine
        // throws, and the outer catch reports 500.
        val service = APIClient.getMDPusherClient()
        CoroutineScope(Dispatchers.IO).launch {

            try {

                val response = service!!.subscribe("bearer $token",gsonObject)

                // Switches to the main thread because LiveData.value must be set there.
                withContext(Dispatchers.Main) {
                    try {
                        if (response!!.isSuccessful) {
                            subscribeLiveData!!.value = response!!.code().toString()
                            Log.d("debug","success subscribe:${response!!.code()}")
                        } else {
                            // A non-2xx status, for example 403, reaches observers as the raw code
                            // and not as 500.
                            subscribeErrorLiveData.value = response.code()
                            Log.d("debug", "Error subscribe:" + response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception subscribe:" + e.message)
                        // Any exception here gives 500, so observers cannot tell it apart from a
                        // server error.
                        subscribeErrorLiveData.value = 500
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops subscribe:" + "Something else went wrong" + Unit)
                        subscribeErrorLiveData.value = 500

                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                e.printStackTrace()
                Log.d("debug", "Ooops:" + "connectionError" + Unit)
                // Runs on the IO thread, so postValue delivers the 500 to the main thread later.
                subscribeErrorLiveData.postValue(500)

            }
        }
    }
}
