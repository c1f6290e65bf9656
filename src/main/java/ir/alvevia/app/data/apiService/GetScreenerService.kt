/*
 * Builds a screener report request, sends it with a bearer token through the client from
 * APIClient.getMdpClient(), and publishes the parsed result to the given LiveData. The request
 * carries one filter entry holding the type, plus a fixed list of column names. The network call
 * runs in a new IO coroutine, and the response is handled on Main. main returns at once, so
 * callers must observe liveData for the result. Only a successful response updates it; every
 * failure is just logged.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.GetScreenerModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.HttpException

class GetScreenerService {

    fun main(token: String, type: String, liveData: MutableLiveData<GetScreenerModel>?) {

        // json request
        var jsonMainObject = JSONObject()
        // The filter array holds one object keyed "left"; for a type X the body becomes
        // {"reportFilter":{"filter":[{"left":X}],"columns":[...]}}.
        jsonMainObject.put("reportFilter", JSONObject().apply {
            put("filter", JSONArray().apply {
                put(JSONObject().apply {
                    put("left", type)
                })

            })
            put("columns", JSONArray().apply {
                put("title")
                put("symbol")
                put("lastPrice")
                put("lastPriceChangePercent")
                put("lastPriceChange")
                put("TradeVolume")
                put("SymbolStatus")
            })
        })

        // The client call takes a Gson JsonObject, so the org.json tree is serialized to a string
        // and reparsed; the cast holds because the root is an object.
        val jsonElement: JsonElement = JsonParser().parse(jsonMainObject.toString())
        val request: JsonObject = jsonElement as JsonObject

        // call api
        val mdpClient = APIClient.getMdpClient()
        // The scope is created here and tied to no lifecycle, so the request keeps running even
        // after the caller is gone.
        CoroutineScope(Dispatchers.IO).launch {

            try {
                val response = mdpClient!!.getScreener("bearer $token", request)
                // LiveData.value may only be set on the main thread, hence the switch to Main
                // before touching liveData.
                withContext(Dispatchers.Main)
                {
                    try {
                        if (response.isSuccessful) {
                            liveData!!.value = response.body()
                            Log.d("debug", "success get screener: ${response.code()}")

                        } else {
                            Log.d("debug", "Error get screener: ${response.code()}")

                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception get screener: ${e.message}")

                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops get screener: Something else went wrong" + Unit)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops get screener:connectionError" + Unit)
            }

        }
    }
}
