/*
 * Sends a service-agreement acceptance to the server and hands the raw reply to a LiveData. main
 * launches a coroutine on the IO dispatcher, builds the JSON body and makes the call, then
 * switches to the main thread to set the ResponseBody, where observers pick it up. Failures are
 * only logged, so observers get no value when the request throws.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.data.APIInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.HttpException

class VerifyServicesService {

    fun main(token: String, liveData: MutableLiveData<ResponseBody>?) {
        val service: APIInterface? = APIClient.getInterfaceClient()
        // Nothing holds this newly created scope, so the request is not tied to any lifecycle and
        // keeps running after the caller is gone.
        CoroutineScope(Dispatchers.IO).launch {
            val context = Unit
            try {
                // The body has the shape {"entity":[{"id":1,"acceptService":true}]}, a one-element
                // list that accepts entry 1.
                val passedVerifyServicePOST = JSONObject()
                val entityArray = JSONArray()

                val agreementSubmit = JSONObject()
                agreementSubmit.put("id", 1)
                agreementSubmit.put("acceptService", true)
                entityArray.put(agreementSubmit)

                passedVerifyServicePOST.put("entity", entityArray)
                // The org.json tree is turned into text and parsed again into a Gson JsonObject,
                // which is the body type passed to verifyServices here.
                val jsonObjectPassedVerifyServicePOST = JsonParser().parse(passedVerifyServicePOST.toString()) as JsonObject
                val response = service!!.verifyServices("bearer $token",jsonObjectPassedVerifyServicePOST)
                // LiveData.value may only be set on the main thread, so the reply is assigned only
                // after this switch.
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            val result = response.body()
                            liveData!!.value = response.body()

                        } else {
                            // For a non-2xx reply Retrofit leaves body() null, so observers
                            // receive null and must check for it. The status code goes only to the
                            // log.
                            liveData!!.value = response.body()
                            Log.d("debug", "Error verify service:" + response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception verify service:" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops verify service:Something else went wrong  $context")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Reached when building the body or the call itself fails, for example with no
                // connection. The error is logged and nothing is posted.
                Log.d("debug", "Ooops verify service:connectionError$context")
                e.printStackTrace()
            }
        }
    }


}
