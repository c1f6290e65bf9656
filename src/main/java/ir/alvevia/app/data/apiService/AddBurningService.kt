/*
 * Sends an add-burning request for one id and publishes the reply body to a caller-supplied
 * LiveData. The network call runs on an IO coroutine, then switches to the Main dispatcher before
 * writing the LiveData, since setValue must run on the main thread. Failures are only logged and
 * never reported to the caller.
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

class AddBurningService {



    /**
     * Returns at once; the result arrives later through liveData, so callers must observe it
     * instead of reading it right after the call.
     */
    fun main(token: String,id:String,liveData:MutableLiveData<ResponseBody> )
    {
        val userClient = APIClient.getCustomerClient()
        CoroutineScope(Dispatchers.IO).launch {
            try{
                val postData: JSONObject = JSONObject()
                postData.put("id", id)

                // Round-trips the org.json object through its string form to get the Gson
                // JsonObject the client method takes, e.g. {"id":"7"}.
                val convertedObject =
                    JsonParser().parse(postData.toString()) as JsonObject

                // A null client throws here through !!, and the outer catch logs it as a
                // connection error.
                val response = userClient!!.addBurning("bearer $token", convertedObject)
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            liveData.value = response.body()
                            Log.d("debug", "success add burning:${response.code()}")
                        } else {

                            liveData.value = response.body()
                            Log.d("debug", "Error add burning:${response.code()}")
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception add burning:${e.message}")
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops add burning:Something else went wrong  ${Unit}")
                    }
                }
            }catch (e:Exception){
                e.printStackTrace()
                Log.d("debug", "Ooops:connectionError${Unit}")
                e.printStackTrace()
            }

        }
    }
}
