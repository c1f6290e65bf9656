/*
 * Sends a cancel request for a bank entry by id through the external API client on a background
 * coroutine, then hands the reply body to the caller's LiveData on the main thread. Both success
 * and error statuses deliver the body, so observers may receive null. Failures are only logged,
 * and the method returns at once without a result.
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

class CancelBankService {
    fun main(token:String, id:Int, liveData:MutableLiveData<ResponseBody>?) {
        val jsonObject = JSONObject()
        jsonObject.put("id", id)
        // Builds a Gson JsonObject by reparsing the org.json text, so id 7 becomes the body
        // {"id":7} in the type the API method accepts.
        val test = JsonParser().parse(jsonObject.toString()) as JsonObject

        val apiService = APIClient.getExternalClient()
        // The request runs on the IO dispatcher in a fresh scope that is not tied to any
        // lifecycle, so it continues after the caller goes away.
        CoroutineScope(Dispatchers.IO).launch {

            try {
                val response = apiService!!.cancelBankSubmit("bearer "+token!!.toString(),test)

                // LiveData.value may only be set on the main thread, hence the switch before
                // publishing.
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            liveData!!.value=response.body()
                            Log.d("debug","success cancel bank: "+response.code())
                        } else {
                            // Retrofit's body() is null for a non-2xx response, so observers get
                            // null here.
                            liveData!!.value=response.body()
                            Log.d("debug","Error cancel bank: "+response.code())
                        }

                    } catch (e: HttpException) {
                        Log.d("debug","Exception cancel bank: "+e.message.toString())
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug","Ooops cancel bank: Something else went wrong"+ Unit)
                    }
                }

            } catch (e: Exception) {
                // Network or conversion errors thrown by the suspend call end up here, and the
                // LiveData is left unchanged.
                e.printStackTrace()
                Log.d("debug","Ooops cancel bank:connectionError"+ Unit)
            }
        }
    }
}
