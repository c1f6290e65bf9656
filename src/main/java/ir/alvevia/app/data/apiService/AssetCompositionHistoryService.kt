/*
 * Sends a date range with a bearer token to the external API and publishes the parsed result to a
 * LiveData. Both dates go through NumberConvertor, are put into an org.json object and are then
 * re-parsed into a Gson JsonObject, which is the type passed to assetCompositionHistory. The
 * request runs in a new IO coroutine, and the response is handled on the main thread. Non-2xx
 * codes and exceptions are only logged, so the LiveData keeps whatever value it had before.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.AssetCompositionHistoryModel
import ir.alvevia.app.utils.NumberConvertor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException

class AssetCompositionHistoryService {
    fun main(token:String,data:String,end:String,liveData: MutableLiveData<AssetCompositionHistoryModel>?) {
        val paramObject = JSONObject()
        paramObject.put("fromDate", NumberConvertor.convert(data))
        paramObject.put("toDate", NumberConvertor.convert(end))
        val gsonObject = JsonParser().parse(paramObject.toString()) as JsonObject
        val service = APIClient.getExternalClient()
        // Each call opens its own fresh scope, so calls are not cancelled together, and with
        // overlapping calls the last response to arrive wins.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = service!!.assetCompositionHistory("Bearer $token",gsonObject)
                // Setting LiveData.value is only allowed on the main thread, so handling switches
                // here.
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            liveData!!.value = response.body()
                            Log.d("debug", "success AssetCompositionHistory:${response.code()}")
                        } else {
                            Log.d("debug", "Error AssetCompositionHistory:${response.code()}")
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception AssetCompositionHistory:${e.message}" )
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops AssetCompositionHistory:Something else went wrong${Unit}")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                e.printStackTrace()
                Log.d("debug", "Ooops AssetCompositionHistory:connectionError${Unit}")
            }
        }
    }
}
