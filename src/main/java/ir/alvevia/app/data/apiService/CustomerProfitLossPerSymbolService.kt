/*
 * Fetches a customer's profit and loss per symbol for a date range and publishes the result into a
 * LiveData. The main method converts both dates and keeps only the part before "T". It nests them
 * under reportFilter.dateFilter, adds paging options under optionalFilter, and reparses the body
 * into a Gson JsonObject for the Retrofit client. The call runs on an IO coroutine and the result
 * is set on the main thread, while errors are only logged.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.CustomerProfitLossPerSymbolModel
import ir.alvevia.app.utils.NumberConvertor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException

class CustomerProfitLossPerSymbolService {
    fun main(
        token: String, start : String,end: String,
        liveData: MutableLiveData<CustomerProfitLossPerSymbolModel>?
    ) {
        val opera = JSONObject()
        val optionalFilter = JSONObject()
        opera.put("isin" , null)
        
        val dateFilter = JSONObject()
        // These locals shadow the parameters of the same names, so from here on start and end mean
        // the converted strings.
        val start = NumberConvertor.convert(start).toString()
        val end = NumberConvertor.convert(end).toString()

        // Only the date part before "T" is sent
        val startDateString = start.substring(0 , start.indexOf("T"))
        // The cut stops at the first "T": for "abcTdef", indexOf gives 3 and substring(0, 3)
        // yields "abc". With no "T", indexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException to the caller of main, before any request is made.
        dateFilter.put("startDate", startDateString)
        val endDateString = end.substring(0 , end.indexOf("T"))
        dateFilter.put("endDate", endDateString)
        optionalFilter.put("dateFilter", dateFilter)
        opera.put("reportFilter", optionalFilter)

        val optional = JSONObject()
        // Paging asks for a single first page with take set to 10000.
        optional.put("take", 10000)
        optional.put("page", 1)
        opera.put("optionalFilter", optional)

        val mObject: JsonObject = JsonParser().parse(opera.toString()) as JsonObject


        val client = APIClient.externalClient
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = client!!.customerProfitLossPerSymbol("Bearer $token",mObject)
                withContext(Dispatchers.Main) {
                    try {

                        // The value is set on the main thread as LiveData requires; an
                        // unsuccessful code only logs, so observers keep their previous value.
                        if (response.isSuccessful) {
                            liveData!!.value = response.body()
                            Log.d("debug","success CustomerProfitLossPerSymbol:${response.code()}")
                        }else{
                            Log.d("debug", "Error CustomerProfitLossPerSymbol:${response.code()}")
                        }

                    } catch (e: HttpException) {
                        Log.d("debug", "Exception CustomerProfitLossPerSymbol:${e.message}")
                    } catch (e: Throwable) {
                        e.printStackTrace()

                       Log.d("debug", "Ooops CustomerProfitLossPerSymbol:Something else went wrong${Unit}")
                    }
                }
            } catch (e: java.lang.Exception) {
                // Failures of the request itself land here and are logged without touching the
                // LiveData.
                e.printStackTrace()
                e.printStackTrace()

                Log.d("debug", "Ooops CustomerProfitLossPerSymbol:connectionError${Unit}")

            }
        }
    }
}
