/*
 * Builds a JSON filter body from a date range with fixed paging and posts it through the external
 * API client on an IO coroutine. The parsed response is delivered to the LiveData on the main
 * thread. Only a successful response updates liveData; error codes and exceptions are just logged,
 * so observers see no change then.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.IncreaseCapitalTransactionsModel
import ir.alvevia.app.utils.NumberConvertor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException

class IncreaseCapitalTransactionsService {
    fun main(
        token: String,
        startDate: String,
        endDate: String,
        liveData: MutableLiveData<IncreaseCapitalTransactionsModel>?
    ) {

        // The resulting body has the shape
        // {"reportFilter":{"dateFilter":{"startDate":s,"endDate":e}},"optionalFilter":{"take":25,"page":1}},
        // with both dates first passed through NumberConvertor.convert.
        val postParameters = JSONObject()
        val reportFilterParameters = JSONObject()
        val dateFilterParameters = JSONObject()
        dateFilterParameters.put("startDate", NumberConvertor.convert(startDate))
        dateFilterParameters.put("endDate", NumberConvertor.convert(endDate))
        reportFilterParameters.put("dateFilter", dateFilterParameters)
        postParameters.put("reportFilter", reportFilterParameters)
        val optionalFilterParameters = JSONObject()
        // Only page 1 of 25 rows is ever requested; later pages are not fetched here.
        optionalFilterParameters.put("take", 25)
        optionalFilterParameters.put("page", 1)
        postParameters.put("optionalFilter", optionalFilterParameters)



        // The org.json tree is turned into a string and reparsed with Gson because
        // increaseCapitalTransactions takes a Gson JsonObject; the cast holds since the root is
        // built as an object.
        val jsonParser = JsonParser()
        val json: JsonObject = jsonParser.parse(postParameters.toString()) as JsonObject

        val service = APIClient.externalClient
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response =
                    service!!.increaseCapitalTransactions("bearer ${token}",json)
                // Setting LiveData.value requires the main thread.
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            liveData!!.value = response.body()
                            Log.d("debug", "success increaseCapitalTransactions:" + response.code())
                        } else {
                            // Unlike success, liveData is left untouched here.
                            Log.d("debug", "Error increaseCapitalTransactions:" + response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception increaseCapitalTransactions:" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops increaseCapitalTransactions:" + "Something else went wrong" + Unit)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops increaseCapitalTransactions:" + "connectionError" + Unit)
            }
        }

    }
}
