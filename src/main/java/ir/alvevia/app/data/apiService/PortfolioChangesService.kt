/*
 * Builds a JSON request body from a date range and posts it, with a bearer token, through
 * APIClient.externalClient on an IO coroutine. It then sets the parsed PortfolioChangesModel on
 * the given LiveData on the main thread. The body is assembled with org.json and then re-parsed
 * into the Gson JsonObject that is passed to the client call. A network exception ends the
 * coroutine after logging. A non-successful response is only logged, so the LiveData keeps its
 * previous value.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.PortfolioChangesModel
import ir.alvevia.app.utils.NumberConvertor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response

class PortfolioChangesService {

    /**
     * A new CoroutineScope is created on every call, so the request is not tied to any caller's
     * lifecycle and is not cancelled with it.
     */
    fun main(token: String, startDate: String, endDate: String, liveData: MutableLiveData<PortfolioChangesModel>?) {

        //region body
        val portfolioChangesBody = JSONObject()
        val dateFilter = JSONObject()
        // Both dates are passed through NumberConvertor.convert before they are nested under
        // reportFilter.dateFilter.
        dateFilter.put("startDate", NumberConvertor.convert(startDate))
        dateFilter.put("endDate", NumberConvertor.convert(endDate))

        val reportFilter = JSONObject()
        reportFilter.put("dateFilter", dateFilter)

        // This fixed list of transaction type codes is sent on every request, whatever the
        // arguments are.
        val securityTransactionType = JSONArray()
        securityTransactionType.put(1)
        securityTransactionType.put(2)
        securityTransactionType.put(5)
        securityTransactionType.put(6)
        securityTransactionType.put(7)
        securityTransactionType.put(8)
        securityTransactionType.put(12)
        securityTransactionType.put(13)

        portfolioChangesBody.put("securityTransactionType", securityTransactionType)
        portfolioChangesBody.put("categoryType", 1)
        portfolioChangesBody.put("isin", "")
        portfolioChangesBody.put("reportFilter", reportFilter)

        val optionalFilter = JSONObject()
        // Only page 1, with at most 50 records, is requested here.
        optionalFilter.put("take", 50)
        optionalFilter.put("page", 1)

        portfolioChangesBody.put("optionalFilter", optionalFilter)

        // Round-tripping through a string turns the org.json tree into a Gson JsonObject.
        val gsonObject = JsonParser().parse(portfolioChangesBody.toString()) as JsonObject

        //endregion

        val client = APIClient.externalClient
        CoroutineScope(Dispatchers.IO).launch {
            var response: Response<PortfolioChangesModel>
            try {
                 // If the client is null, the !! throws inside this try and is logged and handled
                 // the same way as a connection error.
                 response = client!!.portfolioChanges("bearer $token", gsonObject)
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops PortfolioChanges:connectionError" + Unit)
                return@launch
            }

            try {
                // LiveData.value may only be set on the main thread, so delivery switches to
                // Dispatchers.Main.
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            // A null liveData throws here and is caught by the Throwable handler
                            // below. A successful response with no body sets null.
                            liveData!!.value = response.body()
                            Log.d("debug", "success PortfolioChanges:" + response.code())
                        } else
                            Log.d("debug", "Error PortfolioChanges:" + response.code())
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception PortfolioChanges:" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops PortfolioChanges:Something else went wrong" + Unit)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops PortfolioChanges:connectionError" + Unit)
            }
        }
    }

}
