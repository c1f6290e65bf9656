/*
 * Sends a national ID and a cleaned password to the identity API's OTP verification call on a
 * background IO coroutine. It then publishes the raw response body into the caller's LiveData on
 * the main thread. The request is built with org.json and re-parsed into a Gson JsonObject for the
 * API client. Non-success responses and exceptions are only logged, so observers receive a value
 * only on success.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.utils.PasswordCleanerService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.HttpException

class VerificationOtpService {

    fun main(username: String, password: String, liveData: MutableLiveData<ResponseBody>?){
        var pc = PasswordCleanerService()
        // The cleaned value, not the raw password argument, is what goes into the request.
        val pass = pc.cleanPassword(password)

        val jsonObject = JSONObject()
        jsonObject.put("nationalId", username)
        jsonObject.put("password", pass)
        // Serializing the org.json object and re-parsing it with Gson yields a JsonObject of the
        // form {"nationalId":…, "password":…}.
        val gsonObject = JsonParser().parse(jsonObject.toString()) as JsonObject

        val API = APIClient.getIdentityClient()
        CoroutineScope(Dispatchers.IO).launch {
            try {

                // A null client makes API!! throw here. That exception, like network failures, is
                // handled by the outer catch.
                var response = API!!.verificationOtp(gsonObject)



                // Setting LiveData.value requires the main thread.
                withContext(Dispatchers.Main) {


                    try {
                        if (response.isSuccessful) {
                            // The value is an OkHttp ResponseBody, a one-shot stream, so only the
                            // first observer that reads it gets the content.
                            liveData!!.value=response.body()
                            Log.d("debug", "success verification otp:" + response.code())


                        } else {
                            // Only the status code is logged. The LiveData keeps its previous
                            // value.
                            Log.d(
                                "debug",
                                "Error verification otp:" + response.code()
                            )
                        }
                    } catch (e: HttpException) {

                        Log.d("debug", "Exception verification otp:" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()

                        Log.d(
                            "debug",
                            "Ooops verification otp:" + "Something else went wrong" + Unit
                        )
                    }


                }


            } catch (e: Exception) {
                // Reached for failures before the main-thread switch and logged as a connection
                // error.
                e.printStackTrace()
                Log.d("debug", "Ooops verification otp:" + "connectionError" + Unit)
            }
        }
    }
}
