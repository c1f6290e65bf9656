/*
 * Requests one page of stock dividend records for a date range and publishes the result to a
 * LiveData. main builds an org.json body and converts it into the Gson JsonObject that the
 * external client's stockDividend takes. It then makes the call on an IO coroutine. The response
 * is handled on the main thread: a successful body is set on the LiveData, and other status codes
 * are only logged. An exception from the call itself posts null instead, so observers see null
 * after a connection failure.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.StockDividendModel
import ir.alvevia.app.utils.NumberConvertor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException

class StockDividendService {
    fun main(
        token: String,
        startDate: String,
        endDate: String,
        liveData: MutableLiveData<StockDividendModel>?
    ) {


        val jsonObject = JSONObject()

        // Both dates pass through NumberConvertor.convert before they go into the body, so callers
        // give the raw date strings.
        val dateFilterObject = JSONObject()
        dateFilterObject.put("startDate",NumberConvertor.convert(startDate))
        dateFilterObject.put("endDate",NumberConvertor.convert(endDate))

        val reportFilterObject = JSONObject()
        reportFilterObject.put("dateFilter",dateFilterObject )

        // The body's shape is
        // {"reportFilter":{"dateFilter":{"startDate":…,"endDate":…}},"optionalFilter":{"take":25,"page":1}}.
        jsonObject.put("reportFilter",reportFilterObject)

        val optionalFilterObject = JSONObject()
        // Paging is fixed: every request asks for page 1 with 25 rows, so records after the 25th
        // in the range are never fetched here.
        optionalFilterObject.put("take",25)
        optionalFilterObject.put("page",1)

        jsonObject.put("optionalFilter",optionalFilterObject)

        // Serializing to a string and parsing it again turns the org.json object into a Gson
        // JsonObject.
        val gsonObject = JsonParser().parse(jsonObject.toString()) as JsonObject
        val stockDividendClient = APIClient.getExternalClient()


        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The auth header is "bearer " followed by the token. If getExternalClient returns
                // null, the !! throws, and the outer catch posts null.
                val stockDividendResponse =  stockDividendClient!!.stockDividend("bearer " + token, gsonObject )
                // LiveData.value may only be set on the main thread, hence the switch. The outer
                // catch runs on IO and so uses postValue.
                withContext(Dispatchers.Main){
                    try {
                        if (stockDividendResponse.isSuccessful) {
                            liveData!!.value = stockDividendResponse.body()
                            Log.d("debug", "success stock dividend:" + stockDividendResponse.code())
                        }  else {
                            Log.d("debug", "Error stock dividend:" + stockDividendResponse.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception stock dividend:" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops stock dividend:" + "Something else went wrong" + Unit)
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops stock dividend:" + "connectionError" + Unit)
                liveData?.postValue(null)
            }
        }

    }

}
