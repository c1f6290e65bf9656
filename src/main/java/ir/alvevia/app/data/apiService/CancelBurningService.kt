/*
 * Cancels a burning by numeric id through the customer API client and reports the outcome as a
 * Boolean in the caller's LiveData. The id is wrapped in a JSON body, the token is sent as a
 * bearer header, and the call runs on an IO coroutine. The result is published on the main thread.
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
import org.json.JSONObject
import retrofit2.HttpException

class CancelBurningService {
    fun main(token:String, id:Int, liveData:MutableLiveData<Boolean>?){
        val jsonObject = JSONObject()
        jsonObject.put("id", id)
        // Reparses the org.json text into a Gson JsonObject, so id 3 is sent as {"id":3}.
        val test = JsonParser().parse(jsonObject.toString()) as JsonObject

        // This call uses the customer client rather than the external client.
        val apiService = APIClient.getCustomerClient()
        CoroutineScope(Dispatchers.IO).launch {

            try {
                val response = apiService!!.cancelBurning("bearer "+token!!.toString(),test)

                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            // The body is already converted to a Boolean by the API declaration,
                            // so observers get the server's true or false.
                            liveData!!.value=response.body()
                            Log.d("debug","success cancel burning: "+response.code())
                        } else {
                            // For a non-2xx status body() is null, so the LiveData is set to null
                            // rather than false.
                            liveData!!.value=response.body()
                            Log.d("debug","Error cancel burning: "+response.code())
                        }

                    } catch (e: HttpException) {
                        Log.d("debug","Exception cancel burning: "+e.message.toString())
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug","Ooops cancel burning: Something else went wrong"+Unit)
                    }
                }

            } catch (e: Exception) {
                // Connection or parsing exceptions are only logged, and the LiveData keeps its
                // previous value.
                e.printStackTrace()
                Log.d("debug","Ooops cancel burning:connectionError"+Unit)
            }
        }
    }
}
