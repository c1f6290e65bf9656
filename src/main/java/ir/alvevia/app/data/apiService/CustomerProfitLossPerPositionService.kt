/*
 * Requests a customer's profit and loss per position for a date range and hands the parsed body to
 * a LiveData. The main method builds a nested org.json body with converted start and end values
 * and reparses it into a Gson JsonObject for the Retrofit client. It then runs the call on an IO
 * coroutine and switches to the main thread to set the LiveData value. Failures are only logged,
 * so observers get nothing after an error response or exception.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.CustomerProfitLossPerPositionModel
import ir.alvevia.app.utils.NumberConvertor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException

class CustomerProfitLossPerPositionService {
    fun main(
        token: String, data : String,end : String,
        liveData: MutableLiveData<CustomerProfitLossPerPositionModel>?
    ) {
        // The body takes the shape {"reportFilter":{"dateFilter":{"startDate":…,"endDate":…}}},
        // and both dates go through NumberConvertor.convert before being stored.
        val opera = JSONObject()
            var optionalFilter = JSONObject()
            var dateFilter = JSONObject()

            dateFilter.put("startDate", NumberConvertor.convert(data))
            dateFilter.put("endDate", NumberConvertor.convert(end))
            optionalFilter.put("dateFilter", dateFilter)
            opera.put("reportFilter", optionalFilter)



        // The org.json text is parsed again with Gson because the client method takes a Gson
        // JsonObject; the cast holds because the built body is always a JSON object.
        val mObject: JsonObject = JsonParser().parse(opera.toString()) as JsonObject


        val client = APIClient.externalClient
        // This coroutine scope is not tied to any lifecycle, so the request runs to completion
        // even if the caller goes away.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = client!!.customerProfitLossPerPosition("Bearer $token",mObject)
                withContext(Dispatchers.Main) {
                    try {

                        // LiveData.value may only be set on the main thread, hence the withContext
                        // switch; a non-success code leaves the LiveData untouched.
                        if (response.isSuccessful) {
                            liveData!!.value = response.body()
                            Log.d("debug","success customerProfitLossPerPosition:${response.code()}")
                        }else{
                            Log.d("debug", "Error customerProfitLossPerPosition:${response.code()}")
                        }

                    } catch (e: HttpException) {
                        Log.d("debug", "Exception customerProfitLossPerPosition:${e.message}")
                    } catch (e: Throwable) {
                        e.printStackTrace()

                        Log.d("debug", "Ooops customerProfitLossPerPosition:Something else went wrong${Unit}")
                    }
                }
            } catch (e: java.lang.Exception) {
                // Exceptions thrown by the network call on the IO thread end up here; they are
                // logged and nothing is posted.
                e.printStackTrace()
                e.printStackTrace()

                Log.d("debug", "Ooops customerProfitLossPerPosition:connectionError${Unit}")

            }
        }
    }
}
