/*
 * Sends a burning-items report request whose only caller-dependent filter is the minimum level,
 * using the customer API client on an IO coroutine. The result is handed to the main thread. A
 * successful response body is published to the given LiveData, while error statuses and exceptions
 * are only logged. The request body is built with org.json and then converted to a Gson JsonObject
 * for the client call.
 */
package ir.alvevia.app.data.apiService

import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.google.gson.JsonParser

import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.BurningItemsModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

import retrofit2.HttpException

class BurningItemsService {



    fun main(token: String, level: Int, liveData: MutableLiveData<BurningItemsModel>?) {

        val jObj = JSONObject()

        val reportFilter = JSONObject()
        // Cost bounds, validity and type are always sent as these fixed values, so results vary
        // only with the level argument.
        reportFilter.put("fromCost", 0)
        reportFilter.put("toCost", 0)
        reportFilter.put("minLevelId", level)
        reportFilter.put("validUntil", "")
        reportFilter.put("type", 0)

        jObj.put("reportFilter", reportFilter)
        val convertedObject = JsonParser().parse(jObj.toString()) as JsonObject



        val CRClient = APIClient.getCustomerClient()

        CoroutineScope(Dispatchers.IO).launch {
            try {
                val call = CRClient!!.burningItems( "bearer $token", convertedObject)



                withContext(Dispatchers.Main) {
                    try {
                        if (call.isSuccessful) {
                            // Assigning value requires the main thread, which the surrounding
                            // withContext(Dispatchers.Main) provides.
                            liveData!!.value = call.body()
                            Log.d("debug", "success burningItems: " + call.code())


                        } else {

                            Log.d("debug", "Error burningItems: " + call.code())
                        }
                    } catch (e: HttpException) {

                        Log.d("debug", "Exception burningItems: " + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()

                        Log.d("debug", "Ooops burningItems: Something else went wrong" + Unit)
                    }
                }
            } catch (e: Exception) {
                // This outer handler catches failures from the network call on the IO thread,
                // before any result reaches the LiveData.
                e.printStackTrace()

                Log.d("debug", "Ooops burningItems:connectionError" + Unit)
            }
        }

    }
}
