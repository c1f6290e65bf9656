/*
 * Sends a one-time password with a captcha answer to the identity service to switch two-factor
 * sign-in on or off, chosen by enable. The request runs on an IO coroutine. A successful body goes
 * to liveData on the main thread, and a failure of the call itself posts "disconnected" to
 * connectionLiveData.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.data.APIInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.HttpException

class TwoFactorService {
    fun main(
        token: String,
        otp: String,
        captcha: Int,
        salt: String,
        hash: String,
        liveData: MutableLiveData<ResponseBody>?,
        connectionLiveData: MutableLiveData<String>,
        enable: Boolean
    ) {

        // Builds a body such as {"otp":"123456","captcha":{"value":7,"salt":...,"hash":...}}.
        val jsonObject = JSONObject()
        jsonObject.put("otp", otp)

        val captchaObject = JSONObject()
        captchaObject.put("value", captcha)
        captchaObject.put("salt", salt)
        captchaObject.put("hash", hash)

        jsonObject.put("captcha", captchaObject)

        // Re-parses the org.json text into the Gson tree that the client calls receive.
        val gsonObject = JsonParser().parse(jsonObject.toString()) as JsonObject

        val apiInterface: APIInterface? = APIClient.getIdentityClient()

        // A new scope per call, so main returns at once and the request is bound to no lifecycle.
        CoroutineScope(Dispatchers.IO).launch {
            try {

                val response = if (enable) {
                    apiInterface!!.enableTwoFactor(
                        "bearer " + token,
                        gsonObject
                    )
                } else {
                    apiInterface!!.disableTwoFactor("bearer " + token, gsonObject)
                }
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            // setValue is allowed because this block runs on the main dispatcher.
                            // Non-2xx responses never reach liveData.
                            liveData!!.value = response.body()
                            Log.d("debug", "success change two factor:" + response.code())
                        } else {
                            Log.d("debug", "Error change two factor:" + response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception change two factor:" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops change two factor:Something else went wrong" + Unit)
                    }

                }
            } catch (exception: Exception) {
                // Reached when the request itself throws, for example with no network or a null
                // apiInterface. postValue is used because this still runs on the IO thread.
                exception.printStackTrace()
                Log.d("debug", "Ooops change two factor:connectionError" + Unit)
                connectionLiveData.postValue("disconnected")
            }
        }
    }
}
