/*
 * Sends a cancel-edit-connection request for one numeric id and hands the response body to the
 * caller's LiveData. main builds a Gson request body, then starts an unstructured IO coroutine for
 * the network call. It switches to the main thread to publish the result. Failures are only logged
 * and never reported back.
 */
package ir.alvevia.app.data.apiService

import android.annotation.SuppressLint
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

class CancelEditConnectionService {

    @SuppressLint("LogNotTimber")
    fun main(
        token: String,
        id: Int,
        liveData: MutableLiveData<ResponseBody>?
    ) {
        // The body is built with org.json and re-parsed into a Gson JsonObject, so the request
        // carries {"id": id} with id as a number.
        val postJson = JSONObject()
        postJson.put(
            "id", id
        )

        val jsonParser = JsonParser()
        val gsonObject = jsonParser.parse(postJson.toString()) as JsonObject

        val service = APIClient.getExternalClient()

        // A new scope is created on every call and nothing here cancels it, so the request can
        // outlive the screen that started it.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // If the client is null, the !! throws here and lands in the outer catch, the same
                // catch that handles network errors.
                val response = service!!.cancelEditConnection("bearer $token", gsonObject)
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            // LiveData.value may only be set on the main thread, which is why the
                            // update runs inside withContext(Dispatchers.Main).
                            liveData!!.value = response.body()
                            Log.d("debug", "success cancel bank: ${response.code()}")
                        } else {
                            // Retrofit leaves body() null for non-2xx responses, so observers
                            // receive null here; the error payload in errorBody() is not read.
                            liveData!!.value = response.body()
                            Log.d("debug", "Error cancel bank: ${response.code()}")
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception cancel bank: ${e.message}")
                    } catch (e: Throwable) {
                        Log.d("debug", "Ooops cancel bank: Something else went wrong${e.printStackTrace()}")
                    }
                }
            } catch (e: Exception) {
                Log.d("debug", "Ooops cancel bank:connectionError${e.printStackTrace()}")
            }
        }
    }
}
