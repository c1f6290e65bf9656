/*
 * Requests the branch list with an empty filter and publishes the parsed reply to a LiveData. A
 * JSON body is built with org.json, converted to a Gson JsonObject, and sent through the interface
 * client on an IO coroutine. The response is then handled on the main thread, where the LiveData
 * is set. Exceptions are only logged, so the caller gets no value when one occurs.
 */
package ir.alvevia.app.data.apiService

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.GetBranchesByFilterModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException

class GetBranchesByFilterService {
    fun main(liveData: MutableLiveData<GetBranchesByFilterModel>?) {

        var jsonString = JSONObject()
        var filter = JSONObject()
        var options = JSONObject()

        jsonString.put("reportFilter", filter)
        jsonString.put("optionalFilter", options)
        // The client takes a Gson JsonObject, so the org.json body is serialized to text and
        // parsed again, giving an object whose two keys each map to an empty object.
        val gsonObject =
            JsonParser().parse(jsonString.toString()) as JsonObject

        val apiClient = APIClient.getInterfaceClient()


        CoroutineScope(Dispatchers.IO).launch {
            try {
                val call = apiClient!!.getBranchesByFilter(gsonObject)
                // LiveData.value may only be set on the main thread, hence the switch before
                // touching it.
                withContext(Dispatchers.Main) {
                    try {
                        if (call.isSuccessful) {
                            // A null liveData throws here and lands in the Throwable handler
                            // below, so the failure is only logged.
                            liveData!!.value = call.body()
                            Log.d("debug", "success get branches: ${call.code()}")
                        } else {
                            // Retrofit's body() is null for non-2xx responses, so observers
                            // receive null here rather than keeping their old value.
                            liveData!!.value = call.body()
                            Log.d("debug", "Error get branches: ${call.code()}")
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception get branches: ${e.message}")
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops get branches: Something else went wrong")
                    }
                }
            } catch (e: Exception) {
                Handler(Looper.getMainLooper()).post { }
                e.printStackTrace()
                Log.d("debug", "Ooops get branches:connectionError")
            }
        }
    }
}
