/*
 * Sends a date-range report request for a stock's dividend history and hands the parsed result to
 * a LiveData. The start and end dates are nested into a `reportFilter` JSON body and converted to
 * a Gson object. That body is posted with a bearer token on an IO coroutine. The result is then
 * handled on the main thread, where only a successful response writes to the LiveData. Error codes
 * and exceptions are logged only.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.StockDividendTransactionsModel
import ir.alvevia.app.utils.NumberConvertor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException

// ---------------------------------------- (retrofit) دریافت تاریخچه ی سودهای سهم
class StockDividendTransactionService {

    fun main(
        token: String,
        data: String,
        end: String,
        liveData: MutableLiveData<StockDividendTransactionsModel>?
    ) {

        // The body is built inside-out so that its final shape is
        // {"reportFilter":{"dateFilter":{"startDate":…,"endDate":…}}}.
        val parentObjectParam = JSONObject()
        val childReportFilterObjectParam = JSONObject()
        val childObjectParam = JSONObject()

        // The `data` parameter is the start date, and both dates pass through
        // NumberConvertor.convert before being stored.
        childObjectParam.put("startDate", NumberConvertor.convert(data))
        childObjectParam.put("endDate", NumberConvertor.convert(end))

        childReportFilterObjectParam.put("dateFilter", childObjectParam)

        parentObjectParam.put("reportFilter", childReportFilterObjectParam)

        // Printing the org.json tree and reparsing it with Gson yields the JsonObject type that
        // the client method takes.
        val gsonObject = JsonParser().parse(parentObjectParam.toString()) as JsonObject
        val externalClient = APIClient.getExternalClient()

        // Each call creates a fresh scope, so the request is not tied to any screen's lifecycle
        // and keeps running if the caller goes away.
        CoroutineScope(Dispatchers.IO).launch {
            try {

                val response = externalClient!!.stockDividendTransaction("Bearer $token", gsonObject)

                // LiveData.value may only be set on the main thread, hence the switch before
                // touching the result.
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            // Only this branch writes the LiveData, so a failed call leaves
                            // observers with their previous value and no signal.
                            liveData!!.value = response.body()
                            Log.d("debug", "success StockDividendTransaction:" + response.code())

                        } else {
                            Log.d("debug", "Error StockDividendTransaction:" + response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception StockDividendTransaction:" + e.message);
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops StockDividendTransaction:" + Unit);
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                e.printStackTrace()
                Log.d("debug", "Ooops StockDividendTransaction:" + "connectionError" + Unit)
            }
        }
    }
}
