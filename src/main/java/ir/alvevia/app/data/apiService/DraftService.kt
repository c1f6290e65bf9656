/*
 * Builds a draft-order request from the order fields, posts it to the core API on an IO coroutine
 * and reports the outcome through two LiveData objects. Any HTTP response, success or error, goes
 * to liveData as a ResponseBody. Exceptions put a fixed message into newOrderErrorLiveData
 * instead. Every LiveData write happens on the main thread, either through withContext or through
 * a main-looper Handler.
 */
package ir.alvevia.app.data.apiService

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.utils.ThousandSeparator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.HttpException

class DraftService {
    fun main(token:String, isin:String, volume:String, price:String, side:Int, liveData: MutableLiveData<ResponseBody>?, expirationType:Int, date:String, newOrderErrorLiveData: MutableLiveData<String>) {
        val json = JSONObject()
        json.put("validity", expirationType)
        // A date is sent only when expirationType equals 3. With org.json, putting null removes
        // the key, so validityDate is left out of the request otherwise.
        if (expirationType==3)
            json.put("validityDate", date)
        else
            json.put("validityDate", null)

        json.put("price", ThousandSeparator.replace(price))
        json.put("volume", ThousandSeparator.replace(volume))
        json.put("side", side)
        json.put("isin", isin)
        // Parses the org.json text again into a Gson JsonObject, the form passed to draft. The
        // cast holds because the text is always a single JSON object.
        val gsonObject: JsonObject = JsonParser().parse(json.toString()) as JsonObject
        val coreClient = APIClient.getCoreClient()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = coreClient!!.draft("bearer $token", gsonObject)

                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                                liveData!!.value = response.body()

                            Log.d("debug", "success draft Order: " + response.code())
                        } else {
                            // For a non-2xx response, Retrofit's body() is null, so observers
                            // receive null here rather than the error payload.
                            liveData!!.value = response.body()
                            Log.d("debug", "Error draft Order: " + response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception draft Order: " + e.message)
                        newOrderErrorLiveData.value = e.message.toString()
                    } catch (e: Throwable) {
                        newOrderErrorLiveData.value="خطا در اتصال به سرور"
                        e.printStackTrace()
                        Log.d(
                            "debug",
                            "Ooops draft Order: " + "Something else went wrong" + Unit
                        )
                    }
                }
            } catch (e: Exception) {
                // This catch runs on the IO thread, and LiveData.setValue requires the main
                // thread, so the message is posted through a Handler on the main looper.
                val handler = Handler(Looper.getMainLooper())
                handler.post{
                    newOrderErrorLiveData.value= "خطا در اتصال به اینترنت"

                }
                e.printStackTrace()
                Log.d("debug", "Ooops draft order:" + "connectionError" + Unit)
            }
        }

    }

}
