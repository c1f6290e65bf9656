/*
 * Sends an unsubscribe request for a list of ISIN codes on one connection and reports the HTTP
 * status through LiveData. The list is copied into a JSON array, combined with the connection id
 * into a body, converted to a Gson object, and posted from an IO coroutine. The response is
 * handled on the main thread, where only a successful status code reaches the LiveData; every
 * failure is only logged.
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
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response

class UnSubscribeService {

    private lateinit var isinJsonArray: JSONArray

    fun main(token: String, subscribeLiveData: MutableLiveData<String>?, id: String, isin: ArrayList<String>) {

        try {
            isinJsonArray = JSONArray()
            for (item in isin.indices) {
                // Order is kept and duplicates are not removed, so ["X","X"] sends two entries.
                isinJsonArray.put(isin[item]);
            }
        } catch (error: JSONException) {

        }

        var jsonObject = JSONObject()
        jsonObject.put("connectionId", id)
        jsonObject.put("isins", isinJsonArray)

        val parser = JsonParser()
        // The org.json body is serialized and reparsed because the service call takes a Gson
        // JsonObject, e.g. {"connectionId":"c1","isins":["X"]}.
        val gsonObject = parser.parse(jsonObject.toString()) as JsonObject
        val service = APIClient.getMDPusherClient()

        // This scope has no parent job, so the request is not cancelled when the caller goes away.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // If the client is null, the resulting NullPointerException is caught by the outer
                // catch below.
                val postListResponse: Response<ResponseBody> = service!!.unsubscribe("bearer $token", gsonObject)

                withContext(Dispatchers.Main) {
                    try {
                        if (postListResponse.isSuccessful) {

                            // Setting value requires the main thread, which is why this runs
                            // inside withContext(Dispatchers.Main).
                            subscribeLiveData!!.value = postListResponse.code().toString()
                            Log.d("debug", "success unsubscribe:" + postListResponse.code())
                        } else {

                            // Codes such as 404 are logged only and leave the LiveData unchanged.
                            Log.d("debug", "Error unsubscribe:" + postListResponse.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception unsubscribe:" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops unsubscribe:" + "Something else went wrong" + Unit)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()

                Log.d("debug", "Ooops:" + "connectionError" + Unit)
            }
        }
    }
}
