/*
 * Submits an order edit (isin, side, price, volume, validity and serialNumber) to the core API and
 * returns the reply through LiveData. The fields are assembled into an org.json body, re-parsed as
 * a Gson JsonObject and sent with a bearer token on an IO coroutine, so main returns before the
 * reply arrives. On the main thread, the reply's body() is set on liveData in both the success and
 * non-success branches. Exceptions instead become messages in editOrderErrorLiveData.
 */
package ir.alvevia.app.data.apiService

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.NewOrderModel
import ir.alvevia.app.utils.ThousandSeparator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException

class EditOrderService {
    fun main(
        token: String,
        isin: String,
        volume: String,
        price: String,
        side: Int,
        serialNumber: String,
        liveData: MutableLiveData<NewOrderModel>?,
        expirationType: Int,
        date: String,
        editOrderErrorLiveData: MutableLiveData<String>
    ) {
        val jsonObject = JSONObject()
        jsonObject.put("validity", expirationType)
        // A validity date is sent only when expirationType is 3; for any other type validityDate
        // is given null and the date argument is ignored.
        if (expirationType == 3) {
            jsonObject.put("validityDate", date)
        } else {
            jsonObject.put("validityDate", null)
        }
        jsonObject.put("price", ThousandSeparator.replace(price))
        jsonObject.put("volume", ThousandSeparator.replace(volume))
        jsonObject.put("side", side)
        jsonObject.put("isin", isin)
        // accountType is fixed at 1, with no parameter to change it.
        jsonObject.put("accountType", 1)
        jsonObject.put("serialNumber", serialNumber)


        val gsonObject: JsonObject =
            JsonParser().parse(jsonObject.toString()) as JsonObject
        val service = APIClient.getCoreClient()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = service!!.editOrder("bearer $token", gsonObject)

                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            liveData!!.value = response.body()
                            Log.d("debug", "success edit Order: ${response.code()}")
                        } else {

                            liveData!!.value = response.body()
                            Log.d("debug", "Error edit Order: ${response.code()}")
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception edit Order: ${e.message}")
                        editOrderErrorLiveData.value = e.message.toString()
                    } catch (e: Throwable) {

                        e.printStackTrace()
                        Log.d("debug", "Ooops edit Order: Something else went wrong" + Unit)
                        editOrderErrorLiveData.value = "خطا در اتصال به سرور"
                    }
                }
            } catch (e: Exception) {
                // Failures of the request itself land here on the IO thread, so the fixed
                // connection message is posted to the main looper rather than set directly,
                // because LiveData.value requires the main thread.
                Handler(Looper.getMainLooper()).post {
                    editOrderErrorLiveData.value = "خطا در اتصال به اینترنت"
                }
                e.printStackTrace()
                Log.d("debug", "Ooops:connectionError" + Unit)
            }
        }

    }

}
