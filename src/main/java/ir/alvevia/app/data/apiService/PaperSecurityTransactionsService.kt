/*
 * Fetches the transactions of one paper security, identified by the isin string, and posts the
 * parsed model into the given LiveData. The body is built with org.json, then reparsed into a Gson
 * JsonObject. The token is sent with a "bearer " prefix. The call runs in a fresh IO coroutine
 * scope, so main does not block. The response is handled on the Main dispatcher. Error codes and
 * exceptions are only logged.
 */
package ir.alvevia.app.data.apiService

import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.google.gson.JsonParser

import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.PaperSecurityTransactionsModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

import retrofit2.HttpException
import retrofit2.Response

class PaperSecurityTransactionsService {
    fun main(token:String,isin: String,liveData: MutableLiveData<PaperSecurityTransactionsModel>?) {
        /************* paper_security_transactions *************/
        val jsonObject= JSONObject()
        // The isin is sent unchecked under the key entity, so an empty string is posted as is.
        jsonObject.put("entity", isin)
        val gsonObject:JsonObject=JsonParser().parse(jsonObject.toString()) as JsonObject
        val apiClient = APIClient.externalClient
        // Nothing keeps or cancels this scope, so the request outlives any screen that started it.
        CoroutineScope(Dispatchers.IO).launch {
            val response:Response<PaperSecurityTransactionsModel>
            try {
                response = apiClient!!.paperSecurityTransactions(
                    "bearer $token",
                    gsonObject
                )
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            // If liveData is null, the !! throws here, and the Throwable catch
                            // below logs it.
                            liveData!!.value = response.body()
                            Log.d("debug", "success paper security trans: ${response.code()}")
                        } else {
                            Log.d("debug", "Error paper security trans ${response.code()}")
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception paper security trans: ${e.message}")
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops paper security trans: Something else went wrong${Unit}")
                    }
                }
            }catch (e: Exception){
                e.printStackTrace()
                Log.d("debug", "Ooops paper security trans:connectionError${Unit}")
            }
        }
    }
}
