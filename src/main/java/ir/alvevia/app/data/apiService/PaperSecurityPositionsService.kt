/*
 * Fetches paper security positions from the external API client and hands the parsed model to the
 * caller's LiveData. The request body is a one-field JSON object with entity set to true. main
 * returns at once because the call runs in a new IO coroutine. The response is then handled on the
 * Main thread. Failures are only logged, so the LiveData keeps its earlier value.
 */
package ir.alvevia.app.data.apiService

import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.google.gson.JsonParser

import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.PaperSecurityPositionsModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

import retrofit2.HttpException
import retrofit2.Response

class PaperSecurityPositionsService {
    fun main(token:String,liveData: MutableLiveData<PaperSecurityPositionsModel>?) {
        /************* paper_security_positions *************/
        val jsonObject= JSONObject()
        jsonObject.put("entity",true)
        // Converts the org.json object into the Gson JsonObject type that the API method takes, by
        // going through its string form.
        val gsonObject:JsonObject=JsonParser().parse(jsonObject.toString()) as JsonObject
        val apiClient = APIClient.externalClient
        CoroutineScope(Dispatchers.IO).launch {
            val response:Response<PaperSecurityPositionsModel>
            try {
                // If externalClient is null, the !! throws here, and the outer catch logs that as
                // a connection error.
                response = apiClient!!.paperSecurityPositions(
                    "bearer $token",
                    gsonObject
                )
                // This switch to Main is needed because setting LiveData.value from a background
                // thread throws.
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            // A successful response with an empty body sets the LiveData to null.
                            liveData!!.value = response.body()
                            Log.d("debug", "success paper security pos: ${response.code()}")
                        } else {
                            Log.d("debug", "Error paper security pos: ${response.code()}")
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception paper security pos: ${e.message}")
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops paper security pos: Something else went wrong${Unit}")
                    }
                }
            }catch (e: Exception){
                e.printStackTrace()
                Log.d("debug", "Ooops paper security pos:connectionError${Unit}")
            }
        }
    }
}
