/*
 * Records a paper-security transaction through the external API. main nests the transaction type,
 * date, volume, price and ISIN under an "entity" key and converts the JSON to a Gson JsonObject.
 * It calls savePaperSecurityTransaction on an IO coroutine, then switches to the main thread to
 * handle the result. A successful response's SavePaperSecurityModel is posted to the given
 * LiveData. HTTP errors and exceptions are only logged, so observers receive nothing when the call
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

class SavePaperSecurityTransactionService {
    fun main(
        token: String,
        transactionType: Int,
        date: String,
        volume: Int,
        price: Int,
        isin: String,
        liveData: MutableLiveData<SavePaperSecurityModel>?
    ) {
        val body = JSONObject()
        val entity = JSONObject()

        entity.put("transactionType", transactionType)
        entity.put("date", date)
        entity.put("volume", volume)
        entity.put("price", price)
        entity.put("isin", isin)

        // The request body is wrapped once. For example, type 1, volume 100 and price 5000 are
        // sent as {"entity":{"transactionType":1,"volume":100,"price":5000,...}} together with the
        // date and isin fields.
        body.put("entity", entity)

        val requestParams = JsonParser().parse(body.toString()) as JsonObject
        val apiService = APIClient.externalClient
        // This is a new CoroutineScope that is not tied to any lifecycle, so the request keeps
        // running even if the caller is destroyed.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = apiService!!.savePaperSecurityTransaction("bearer $token", requestParams)
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            // Observers only get a value on a 2xx response; the else branch and
                            // both catch blocks leave liveData untouched.
                            liveData!!.value = response.body()
                            Log.d("debug", "success save paper security: " + response.code())

                        } else {
                            Log.d("debug", "Error  save paper security: " + response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception  save paper security: " + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops  save paper security: " + "Something else went wrong" + Unit)
                    }
                }
            } catch (e: Exception) {
                // Catches failures of the request itself, such as no connection or a null
                // externalClient, before any switch to the main thread.
                e.printStackTrace()
                Log.d("debug", "Ooops  save paper security:" + "connectionError" + Unit)
            }
        }

    }
}
