/*
 * Sends a delete-transaction request for one entity identifier and publishes the response body to
 * a LiveData. The request runs on an IO coroutine and the result is handled on the main thread.
 * Every failure path only logs and leaves the LiveData untouched.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.data.APIClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.HttpException

class DeleteTransactionService {
    fun main(token: String, isin: String, liveData: MutableLiveData<ResponseBody>?) {
        // The body is a single-key object; for example, isin "X1" becomes {"entity":"X1"}.
        val jObject = JSONObject()
        jObject.put("entity", isin)

        val jsonParser = JsonParser()
        // This round-trips through text so that the org.json object becomes the Gson JsonObject
        // passed to deleteTransaction.
        val gsonObject = jsonParser.parse(jObject.toString()) as JsonObject

        val externalClient =
            APIClient.getExternalClient()
        // The call is fire-and-forget: main returns at once, so callers learn the outcome only
        // through liveData.
        CoroutineScope(Dispatchers.IO).launch {

            try {
                val response =
                    externalClient!!.deleteTransaction("bearer $token", gsonObject)
                // LiveData.value may only be set on the main thread, so the code switches threads
                // before touching liveData.
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            liveData!!.value = response.body()
                            Log.d("debug", "success delete trans: "+response.code())
                        } else {
                            Log.d("debug", "Error delete trans "+response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception delete trans: " + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops delete trans: Something else went wrong" + Unit)

                    }
                }
            } catch (e: Exception) {
                // This catches failures of the network call itself, including a null client from
                // the !! above.
                e.printStackTrace()
                Log.d("debug", "Ooops delete trans:connectionError" + Unit)

            }


        }

    }
}
