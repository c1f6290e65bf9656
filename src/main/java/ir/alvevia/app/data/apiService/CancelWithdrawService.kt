/*
 * Cancels a withdrawal by id through the external client, following the same pattern as the order
 * cancel: build a Gson body, call on IO, and deliver the raw ResponseBody to LiveData on the main
 * thread. Only a successful response reaches the LiveData. Errors and exceptions are logged and
 * otherwise dropped.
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

class CancelWithdrawService {

    fun main(
        token: String,
        id:Int,
        liveData: MutableLiveData<ResponseBody>?
    ) {
        // The body is built on the calling thread before the coroutine starts, so id 42 becomes
        // {"entity":42}.
        val requestBody = JSONObject()
        requestBody.put("entity", id)
        val jsonParser = JsonParser()
        val gsonObject =
            jsonParser.parse(requestBody.toString()) as JsonObject

        // If externalClient is null, the !! below throws inside the try and is logged as a
        // connection error.
        val externalClient=APIClient.externalClient
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = externalClient!!.cancelWithdraw(
                    "bearer $token",
                    gsonObject

                )
                // Posting on Main keeps the LiveData write on the thread it requires.
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            // The body is passed on unparsed, and an OkHttp ResponseBody stream
                            // can be read only once, so only one consumer should read it. A null
                            // liveData throws and is caught by the Throwable branch.
                            liveData!!.value = response.body()
                            Log.d("debug", "success cancel withdraw:" + response.code())

                        } else {
                            // Non-success codes only log, with no value sent to observers.
                            Log.d("debug", "Error cancel withdraw:" + response.code())
                        }

                    } catch (e: HttpException) {
                        Log.d("debug", "Exception cancel withdraw:" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops cancel withdraw:"+ "Something else went wrong" + Unit)


                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops:" + "connectionError" + Unit)
            }

        }
    }
}
