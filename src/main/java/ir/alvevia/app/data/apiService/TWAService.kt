/*
 * Sends a twa request through the analyze client on a background coroutine and gives a successful
 * response body to the caller's LiveData on the main thread. The body is a Gson JsonObject
 * converted from an org.json object, and the token travels separately as a bearer header. Failures
 * are only logged, so the LiveData keeps its old value on any error.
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
import org.json.JSONObject
import retrofit2.HttpException

class TWAService {
    fun main(username: String, password: String, liveData: MutableLiveData<ResponseBody>?, token: String) {


        // JsonObject api parameters
        val jsonParams = JSONObject()
        // The username argument goes under the key token and the password under device, so callers
        // must pass them in this order.
        jsonParams.put("token", username)
        jsonParams.put("device", password)
        val parser = JsonParser()
        // Re-parsing the org.json string yields the Gson JsonObject type that twa accepts.
        val gsonObject = parser.parse(jsonParams.toString()) as JsonObject


        val service = APIClient.analyzeClient
        // The scope is created per call and not kept, so the request cannot be cancelled from
        // outside.
        CoroutineScope(Dispatchers.IO).launch {

            try { // Do the request and get response
                val response = service!!.twa(gsonObject, "bearer $token")

                // MutableLiveData.value may only be set on the main thread, hence the switch
                // before writing liveData.
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            liveData!!.value = response.body()
                            Log.d(
                                "debug",
                                "success twa:" + response.code()
                            )
                        } else {
                            Log.d(
                                "debug",
                                "Error twa:" + response.code()
                            )
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception twa:" + e.message.toString())
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d(
                            "debug",
                            "Ooops twa:" + "Something else went wrong" + Unit
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops:" + "twa Error" + Unit)
            }
        }
    }
}
