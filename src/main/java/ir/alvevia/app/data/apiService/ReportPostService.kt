/*
 * Reports a post to the social API by sending its id in a JSON body, then passes the response body
 * to a LiveData. The request object is built on the caller's thread before the coroutine starts.
 * The call itself runs on an IO coroutine and the result is handled on the main thread. Only a
 * successful response updates the LiveData; error codes and exceptions are logged and otherwise
 * dropped.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.data.APIClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.HttpException

class ReportPostService {

    fun main(
        token: String, text: String,
        liveData: MutableLiveData<ResponseBody>?
    ) {
        // The id is wrapped with org.json and re-parsed into a Gson JsonObject for the API call,
        // e.g. text "42" becomes {"PostId":"42"}. A string is always stored, even when text holds
        // digits.
        val jsonObject = JSONObject()
        jsonObject.put("PostId", text)
        val element: JsonElement? =
            JsonParser().parse(jsonObject.toString())
        // The parsed text is always a JSON object, so this cast matches what JSONObject.toString
        // produces.
        val gsonObject = element as JsonObject

        // Unlike the removal services, this request goes to socialCoreClient.
        val apiRepository = APIClient.socialCoreClient
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = apiRepository!!.reportPost(
                    "bearer $token", gsonObject
                )
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            val resObject = response.body()
                            // setValue is legal here because this block runs on Dispatchers.Main.
                            liveData!!.value = resObject
                            Log.d("debug", "success report:" + response.code())
                        } else {
                            Log.d("debug", "Error report:" + response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception report:" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops report:Something else went wrong" + Unit)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops report:connectionError" + Unit)
            }
        }
    }

}
