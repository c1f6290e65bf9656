/*
 * Sends an enrollment request to the identity API. main builds a JSON body from the stored
 * national ID, this device's Android ID and the given key, then converts it to a Gson JsonObject.
 * It calls saveEnrollment on a background IO coroutine and handles the response on the main
 * thread. A successful response body is posted into the supplied LiveData, and every failure is
 * only logged.
 */
package ir.alvevia.app.data.apiService

import android.provider.Settings
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.G
import ir.alvevia.app.data.APIClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.HttpException

class SaveEnrollmentService {
    fun main(
        key: String,
        token: String,
        liveData: MutableLiveData<ResponseBody>?
    ) {
        // The device's Android ID is sent as deviceId next to the user name and the challenge key.
        val android_id = Settings.Secure.getString(
            G.context.contentResolver,
            Settings.Secure.ANDROID_ID
        )
        val body = JSONObject()
        body.put("userName", G.MASTER_NATIONAL_ID)
        body.put("deviceId", android_id)
        body.put("challengeSecret", key)
        // Re-parses the org.json text with Gson so the body can be passed to the API call as a
        // Gson JsonObject.
        val requestParams = JsonParser().parse(body.toString()) as JsonObject

        val apiService = APIClient.identityClient
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = apiService!!.saveEnrollment("bearer $token", requestParams)
                // LiveData.value may only be set on the main thread, so the response is handled
                // after switching to Dispatchers.Main.
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            // A null liveData throws here, and the Throwable branch below catches
                            // and logs it; a non-2xx response leaves liveData unchanged.
                            liveData!!.value = response.body()
                            Log.d("debug", "success save enrollment:" + response.code())

                        } else {
                            Log.d("debug", "Error save enrollment:" + response.code())

                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception save enrollment:" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops save enrollment:" + "Something else went wrong" + Unit)
                    }
                }
            } catch (e: Exception) {
                // Reached when the network call itself throws, for example on a connection failure
                // or a null identityClient; nothing is posted to liveData.
                e.printStackTrace()
                Log.d("debug", "Ooops save enrollment:" + "connectionError" + Unit)
            }
        }
    }


}
