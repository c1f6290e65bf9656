/*
 * Submits an analysis request to the customer API and puts the server's reply into a
 * caller-supplied LiveData. main first builds the request fields into JSON on the calling thread.
 * It then sends them with a "Bearer "-prefixed token from a detached IO coroutine and returns
 * immediately. The reply is handled on the main dispatcher, and failures are only logged.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.AnalysisBurningRequestModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException

class AnalysisBurningRequestService {
    fun main(
        token: String,
        description: String,
        id: String,
        isin: String,
        strategy: Int,
        totalPrice: String,
        type: Int,
        liveData: MutableLiveData<AnalysisBurningRequestModel>?
    ) {

        // Fields go into org.json first and are then re-parsed into the Gson JsonObject that
        // addAnalysisRequest receives. strategy and type become JSON numbers and the rest become
        // strings, so strategy 2 is sent as "startegy":2 under that exact key.
        val jsonobject = JSONObject()
        jsonobject.put("description", description)
        jsonobject.put("id", id)
        jsonobject.put("isin", isin)
        jsonobject.put("startegy", strategy)
        jsonobject.put("totalPrice", totalPrice)
        jsonobject.put("type", type)

        val jsontoJsonObject = JsonParser().parse(jsonobject.toString()) as JsonObject

        val customerClient = APIClient.customerClient

        CoroutineScope(Dispatchers.IO).launch {
            try {

                val response = customerClient!!.addAnalysisRequest("Bearer $token", jsontoJsonObject)

                // LiveData.value must be set on the main thread, so the reply is handled on Main.
                // A null liveData throws inside this block and is caught by the Throwable handler.
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {

                            liveData!!.value = response.body()

                            Log.d("debug", "success AnalysisBurningRequest:${response.code()}")

                        } else {
                            Log.d("debug", "Error AnalysisBurningRequest:${response.code()}")
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception AnalysisBurningRequest:${e.message}")
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops AnalysisBurningRequest:Something else went wrong" + Unit)
                    }
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
                exception.printStackTrace()
                Log.d("debug", "Ooops AnalysisBurningRequest:connectionError" + Unit)

            }
        }
    }
}
