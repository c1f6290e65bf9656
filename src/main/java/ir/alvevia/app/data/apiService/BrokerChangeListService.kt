/*
 * Builds a request body holding a date-range report filter and fixed paging options, then posts it
 * through the external API client on an IO coroutine. The response is handled back on the main
 * thread. On a successful status the body is written to the supplied LiveData; otherwise only the
 * status code is logged. Exceptions are caught and logged without touching the LiveData, so
 * observers see no change when a request fails.
 */
package ir.alvevia.app.data.apiService

import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.google.gson.JsonParser

import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.BrokerChangeListModel
import ir.alvevia.app.utils.NumberConvertor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

import retrofit2.HttpException

class BrokerChangeListService {
    fun main(token: String, liveData: MutableLiveData<BrokerChangeListModel>?, startDate: String, endDate: String) {

        val jObj = JSONObject()

        val reportFilter = JSONObject()
        reportFilter.put("startDate", NumberConvertor.convert(startDate))
        reportFilter.put("endDate", NumberConvertor.convert(endDate))

        jObj.put("reportFilter", reportFilter)

        val optional = JSONObject()


        // Only the first page of 25 entries is requested, and no other page is ever fetched.
        optional.put("take", 25)
        optional.put("page", 1)

        jObj.put("optionalFilter", optional)

        // The body is assembled with org.json and then re-parsed into a Gson JsonObject, the type
        // passed to the client call.
        val convertedObject = JsonParser().parse(jObj.toString()) as JsonObject


        val CRClient = APIClient.getExternalClient()

        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The token is sent with the "bearer " prefix prepended.
                val call = CRClient!!.brokerChangeList("bearer $token", convertedObject)



                // LiveData.value may only be set on the main thread, so the result is handed over
                // here rather than on the IO dispatcher.
                withContext(Dispatchers.Main) {
                    try {
                        if (call.isSuccessful) {
                            liveData!!.value = call.body()
                            Log.d("debug", "success broker history:" + call.code())


                        } else {

                            Log.d("debug", "Error broker history:" + call.code())
                        }
                    } catch (e: HttpException) {

                        Log.d("debug", "Exception broker history:" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()

                        Log.d("debug", "Ooops broker history:Something else went wrong" + Unit)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()

                Log.d("debug", "Ooops:connectionError" + Unit)
            }
        }

    }
}
