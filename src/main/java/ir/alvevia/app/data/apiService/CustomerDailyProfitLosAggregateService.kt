/*
 * Builds a date-range report filter from two date strings and sends it to the daily profit/loss
 * aggregate endpoint on a background coroutine. A successful body goes to the caller's LiveData on
 * the main thread. The request body is built on the calling thread with org.json and then
 * converted to a Gson object before the coroutine starts, so bad input throws to the caller.
 * Failures inside the coroutine are only logged.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.CustomerDPLAggregateModel
import ir.alvevia.app.utils.NumberConvertor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException

class CustomerDailyProfitLosAggregateService {
    fun main(
        token: String,
        start: String,
        end: String,
        liveData: MutableLiveData<CustomerDPLAggregateModel>?
    ) {
        // Body: {"reportFilter":{"dateFilter":{"startDate":...,"endDate":...}},"optionalFilter":{"take":10000,"page":1}}

        val postData = JSONObject()

        val dateFilter = JSONObject()
        val reportFilter = JSONObject()
        val optionalFilter = JSONObject()

        // Each bound goes through NumberConvertor. Only the text before the first "T" of the
        // result is sent.
        val startD = NumberConvertor.convert(start).toString()
        val endD = NumberConvertor.convert(end).toString()

        // If the converted text has no "T", indexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException outside any try. For example, "abcTdef" becomes "abc".
        val stD = startD.substring(0, startD.indexOf("T"))
        dateFilter.put("startDate", stD)
        val edD = endD.substring(0, endD.indexOf("T"))

        dateFilter.put("endDate", edD)

        reportFilter.put("dateFilter", dateFilter)
        postData.put("reportFilter", reportFilter)

        // These paging values are the same on every call.
        optionalFilter.put("take", 10000)
        optionalFilter.put("page", 1)
        postData.put("optionalFilter", optionalFilter)

        val jsonParser = JsonParser()
        // The org.json tree is turned into text and parsed again as a Gson JsonObject, the type
        // passed to customerDailyProfitLossAggregate. The cast holds because the root is an
        // object.
        val gsonObject = jsonParser.parse(postData.toString()) as JsonObject
        val request = APIClient.externalClient

        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response =
                    request!!.customerDailyProfitLossAggregate("Bearer $token", gsonObject)
                // A non-success code only logs and leaves liveData unchanged.
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            liveData!!.value = response.body()
                            Log.d(
                                "debug",
                                "success CustomerDailyProfitLos:${response.code()}"
                            )
                        } else {
                            Log.d("debug", "Error CustomerDailyProfitLos:${response.code()}")
                        }
                    } catch (e: HttpException) {
                        Log.d(
                            "debug",
                            "Exception CustomerDailyProfitLos:${e.message}"
                        )
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d(
                            "debug",
                            "Ooops CustomerDailyProfitLos:Something else went wrong${Unit}"
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d(
                    "debug",
                    "Ooops CustomerDailyProfitLos:connectionError${Unit}"
                )
            }
        }
    }
}
