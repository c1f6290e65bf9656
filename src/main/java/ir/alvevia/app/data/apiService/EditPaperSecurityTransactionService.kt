/*
 * Sends an edit request for one paper-security transaction and delivers the server's reply through
 * a LiveData. main puts the transaction fields inside an "entity" object, turns that into a Gson
 * JsonObject, then starts a coroutine on the IO dispatcher to call editTransaction with a bearer
 * header. The response is handled on the main thread. A successful body is stored in the LiveData,
 * while error codes and exceptions are only logged, so the caller gets no signal when the call
 * fails.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.SavePaperSecurityModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException

class EditPaperSecurityTransactionService {
    fun main(
        token: String,
        transactionType: Int,
        date: String,
        volume: Int,
        price: Int,
        isin: String,
        liveData: MutableLiveData<SavePaperSecurityModel>?,
        id:Int
    ) {
        val paramObject = JSONObject()
        val entity = JSONObject()
        entity.put("transactionType",transactionType)
        entity.put("date", date)
        entity.put("volume", volume)
        entity.put("price", price)
        entity.put("isin", isin)
        entity.put("id", id)
        paramObject.put("entity",entity)


        // The org.json text is parsed again so the body can be passed to editTransaction as a Gson
        // tree.
        val gsonObject = JsonParser().parse(paramObject.toString()) as JsonObject

        val socialCoreApi = APIClient.getExternalClient()

        // main returns at once, and the request runs later in a new IO scope that is not tied to
        // any lifecycle.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = socialCoreApi!!.editTransaction("bearer $token",gsonObject)
                // LiveData.value may only be set on the main thread, so the result is handled
                // there.
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            liveData!!.value = response.body()
                            Log.d("debug", "success edit paper security: ${response.code()}")

                        } else {
                            Log.d("debug", "Error  edit paper security: ${response.code()}")
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception  edit paper security: ${e.message}")
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops  edit paper security: Something else went wrong${Unit}")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops  edit paper security:connectionError${Unit}")
            }

        }
    }
}
