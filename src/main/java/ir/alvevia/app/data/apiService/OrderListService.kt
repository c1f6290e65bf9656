/*
 * Requests one page of orders between two dates and publishes the result into the caller's
 * LiveData. main first builds the request body as an org.json object and turns its text into a
 * Gson JsonObject for the API call. It then sends the request on an IO coroutine and handles the
 * response on the main thread. Only a successful response updates the LiveData, and error codes
 * and exceptions are only logged.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.OrderListModel
import ir.alvevia.app.utils.NumberConvertor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException

class OrderListService {
    fun main(
        token: String,
        liveData: MutableLiveData<OrderListModel>?,
        startDate: String?,
        endDate: String?
    ) {

        val postData: JSONObject? = JSONObject()
        // Both dates pass through NumberConvertor before they are stored, and the page size is
        // fixed at 50 rows per request.
        postData?.put("fromDate", NumberConvertor.convert(startDate))
        postData?.put("toDate", NumberConvertor.convert(endDate))
        postData?.put("pageSize", 50)

        val parser: JsonParser? = JsonParser()
        // The body is serialized and parsed again so it can be passed as a Gson JsonObject. This
        // runs on the caller's thread, before the coroutine starts.
        val gsonObject: JsonObject = parser?.parse(postData.toString()) as JsonObject
        val apiService = APIClient.getCoreClient()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = apiService!!.orderList("bearer $token",gsonObject)
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            val langItems: OrderListModel? = response.body()
                            // A successful response with no body clears the value to null. A null
                            // LiveData throws here, and the Throwable branch below catches it.
                            liveData!!.value = langItems
                            Log.d("debug", "success get orders:" + response.code())
                        } else {
                            Log.d("debug", "Error get orders:" + response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception get orders:" + e.message)
                    } catch (e: Throwable) {
                        Log.d("debug", "Ooops get orders:Something else went wrong" + e.printStackTrace())
                    }
                }
            } catch (e: Exception) {
                // Network and client failures end up here, and the LiveData is left untouched.
                Log.d("debug", "Ooops:connectionError" + e.printStackTrace())
            }
        }
    }
}
