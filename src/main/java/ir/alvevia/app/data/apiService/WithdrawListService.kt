/*
 * Requests the withdraw history for a date range from the external API client and puts the
 * resulting WithdrawListModel into a caller-supplied MutableLiveData on the main thread. The
 * request body is built with org.json as
 * {"reportFilter":{"startDate","endDate"},"optionalFilter":{}}. It is then turned into a Gson
 * JsonObject and sent from an IO coroutine. As with the other services, errors are only logged and
 * the LiveData is left untouched.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.WithdrawListModel
import ir.alvevia.app.utils.NumberConvertor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException

class WithdrawListService {

    fun main(
        token: String,
        liveData: MutableLiveData<WithdrawListModel>?,
        startDate: String,
        endDate: String
    ) {

        val paramObject1 = JSONObject()
        val paramObject2 = JSONObject()
        // Both dates pass through NumberConvertor.convert before they go into the filter.
        paramObject2.put("startDate", NumberConvertor.convert(startDate))
        paramObject2.put("endDate", NumberConvertor.convert(endDate))

        paramObject1.put("reportFilter", paramObject2)
        // optionalFilter is always sent, as an empty object, rather than left out.
        paramObject1.put("optionalFilter", JSONObject())

        // The org.json tree is printed to text and parsed again because the Retrofit call takes a
        // Gson JsonObject; the cast holds since the root is an object.
        val jsonObject = JsonParser().parse(paramObject1.toString()) as JsonObject

        val apiService = APIClient.getExternalClient()

        CoroutineScope(Dispatchers.IO).launch {
            try{
                val myResponse = apiService!!.withdrawList("bearer $token",jsonObject)
                //Switch to main thread
                withContext(Dispatchers.Main) {

                    try {
                        if (myResponse.isSuccessful) {
                            val responseBody = myResponse.body()
                            // Set inside the main-thread block, as LiveData.value requires.
                            liveData!!.value = responseBody
                            Log.d("debug", "success withdraw his:" + myResponse.code())
                        } else {

                            Log.d("debug", "Error withdraw his:" + myResponse.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception withdraw list:" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d(
                            "debug",
                            "Ooops withdraw list:Something else went wrong" + Unit
                        )
                        Log.d("debug", "Ooops withdraw list:" + e.message)
                    }
                }
            } catch (e: Exception) {
                // Reached when the request call itself throws on the IO thread, for example on a
                // connection failure, so nothing is posted.
                e.printStackTrace()
                Log.d("debug", "Ooops:connectionError" + Unit)
            }
        }
    }
}
