/*
 * Requests one page of money receipts for a date range from the external API client and hands the
 * parsed body to a LiveData the caller supplies. The request body is built as an org.json object
 * and then reparsed into a Gson JsonObject for the client call. The network call runs on the IO
 * dispatcher, and the result is applied on the Main dispatcher. A non-success response or a thrown
 * exception is only logged, so the LiveData keeps whatever value it had before.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.MoneyReceiptListModel
import ir.alvevia.app.utils.NumberConvertor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException

class MoneyReceiptListService {

    /**
     * The method returns at once; observers of liveData get the result later, and only when the
     * response is successful.
     */
    fun main(token:String, liveData: MutableLiveData<MoneyReceiptListModel>,startDate:String,endDate:String) {
        val json = JSONObject()
        val reportFilter = JSONObject()
        // Both date strings pass through NumberConvertor.convert before they go under
        // reportFilter.
        reportFilter.put("startDateRequest", NumberConvertor.convert(startDate))
        reportFilter.put("endDateRequest",  NumberConvertor.convert(endDate))
        json.put("reportFilter", reportFilter)
        val optionalFilter = JSONObject()
        // Paging is fixed at page 1 with 25 items, so this method never requests any later page.
        optionalFilter.put("take", 25)
        optionalFilter.put("page",1)
        json.put("optionalFilter", optionalFilter)
        val jsonParser = JsonParser()
        // The org.json text is parsed again so the client receives a Gson JsonObject.
        val gsonObject = jsonParser.parse(json.toString()) as JsonObject
        val externalClient = APIClient.getExternalClient()

        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = externalClient!!.moneyReceiptList("bearer $token",gsonObject)
                Log.d("money receipt url:", json.toString())
                // LiveData.value may only be set on the main thread, hence the switch to Main
                // before assigning the body.
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            liveData.value = response.body()
                            Log.d("debug", "success money receipt:" + response.code());
                        } else {
                            Log.d("debug", "Error money receipt:" + response.code());
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception money receipt:" + e.message);

                    } catch (throwable: Throwable) {
                        Log.d("debug", "Ooops money receipt:" + "Something else went wrong" + throwable.printStackTrace())
                    }
                }
            } catch (e: Exception) {
                Log.d("debug", "Ooops:" + "connectionError" + e.printStackTrace())

            }
        }
    }
}
