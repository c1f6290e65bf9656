/*
 * Sends a challenge request for this device through the identity client and hands the parsed reply
 * to a caller-supplied LiveData. main builds a JSON body from a fixed user name and the device's
 * Android ID and converts it to a Gson JsonObject. It then makes the call on an IO coroutine and
 * switches to the main thread to set the LiveData. Errors are only logged, and nothing is posted
 * to the LiveData on failure.
 */
package ir.alvevia.app.data.apiService

import android.provider.Settings
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.G
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.RequestChallengeModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException

class RequestChallengeService {

    fun main(liveData: MutableLiveData<RequestChallengeModel>?) {
        val deviceId = Settings.Secure.getString(G.context.contentResolver, "android_id")

        val body = JSONObject()
        body.put("userName", "YOUR_USER_NAME")
        body.put("deviceId", deviceId)
        // The body is built with org.json and then re-parsed into the Gson JsonObject type that
        // requestChallenge receives.
        val jsonObject = JsonParser().parse(body.toString()) as JsonObject

        val service = APIClient.getIdentityClient()

        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = service!!.requestChallenge(jsonObject)
                // LiveData.value may only be set on the main thread, so the result is delivered
                // after this switch.
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            liveData!!.value = response.body()
                            Log.d("debug", "success request Challenge:" + response.code())
                        } else {
                            Log.d("debug", "Error request Challenge:" + response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception request Challenge:" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops request Challenge:" + "Something else went wrong" + Unit)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops request Challenge:connectionError" + Unit)
            }
        }

    }

}
