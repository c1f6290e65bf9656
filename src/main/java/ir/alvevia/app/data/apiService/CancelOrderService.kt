/*
 * Cancels an order on the core API and publishes the parsed IPOCancelOrderModel to LiveData on
 * success. Unlike the edit-connection call, the JSON body is built inside the IO coroutine. The
 * response is then handed to the main thread. Non-success codes and exceptions are only logged.
 */
package ir.alvevia.app.data.apiService

import android.annotation.SuppressLint
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.IPOCancelOrderModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException

class CancelOrderService {
    @SuppressLint("LogNotTimber")
    fun main(
        token: String,
        id: String,
        liveData: MutableLiveData<IPOCancelOrderModel>?
    ) {
        val service = APIClient.getCoreClient()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The same id is sent twice: as the serialNumber field in the body and as a
                // separate argument to cancelOrder.
                val postJson = JSONObject()
                postJson.put(
                    "serialNumber", id
                )
                val jsonParser = JsonParser()
                // The parsing sits inside the outer try, so a parse failure is logged as a
                // connection error rather than propagated.
                val gsonObject = jsonParser.parse(postJson.toString()) as JsonObject
                val response = service!!.cancelOrder(
                    "bearer $token",
                    id,
                    gsonObject
                )
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            // body() is the model already converted by Retrofit. Setting value
                            // requires the main thread, hence withContext(Dispatchers.Main).
                            liveData!!.value = response.body()
                            Log.d("debug", "success cancel:${response.code()}")

                        } else {
                            // No value is posted on failure, so an observer waiting for the model
                            // sees nothing.
                            Log.d("debug", "Error cancel:${response.code()}")
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception cancel:${e.message}")
                    } catch (e: Throwable) {
                        Log.d("debug", "Ooops cancel:Something else went wrong${e.printStackTrace()}")
                    }
                }
            } catch (e: Exception) {
                Log.d("debug", "Ooops:connectionError${e.printStackTrace()}")
            }
        }
    }
}
