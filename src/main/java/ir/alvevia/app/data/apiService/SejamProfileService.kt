/*
 * Sends a captcha answer together with a user-entered one-time password to the identity API's
 * profile call and publishes the reply. The steps match the OTP request: main builds the body,
 * calls the API in an IO coroutine and moves to the main thread to publish. A successful isSuccess
 * reply reaches liveData as a fresh ResponseBody. Error messages and the literal "disconnected" go
 * to connectionLiveData instead.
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

class SejamProfileService {

    fun main(
        captcha: Int,
        token: String,
        salt: String,
        hash: String,
        otp: String,
        liveData: MutableLiveData<ResponseBody>?,
        connectionLiveData: MutableLiveData<String>
    ) {

        val jsonObject = JSONObject()
        val captchaObject = JSONObject()
        captchaObject.put("value", captcha)
        captchaObject.put("salt", salt)
        captchaObject.put("hash", hash)
        jsonObject.put("captcha", captchaObject)
        // The otp field sits next to the captcha object: captcha 1234 with otp "55555" gives
        // {"captcha":{"value":1234,"salt":…,"hash":…},"otp":"55555"}.
        jsonObject.put("otp",otp)
        val gsonObject = JsonParser().parse(jsonObject.toString()) as JsonObject

        val api = APIClient.getIdentityClient()


        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = api!!.sejamProfile("bearer $token", gsonObject)

                // The response is fully received before this switch, so only the parsing and
                // publishing run on the main thread.
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            var bodyString: String? = null
                            try {
                                bodyString = response.body()!!.string()
                                val jsonObj = JSONObject(bodyString)
                                if (jsonObj.getBoolean("isSuccess")) {
                                    liveData!!.value = ResponseBody.create(response.body()!!.contentType(), bodyString)
                                    Log.d("debug", "success sejam profile:" + response.code())
                                } else {
                                    connectionLiveData.value = jsonObj.get("errorMessage").toString()
                                }

                            } catch (err: Exception) {
                                // If isSuccess is missing or the text is not JSON, observers of
                                // liveData still get the raw reply rather than an error message.
                                liveData!!.value = bodyString?.let { ResponseBody.create(response.body()?.contentType(), it) } ?: response.body()
                            }
                        } else {
                            val error = response.errorBody()
                            val jsonObj = JSONObject(error!!.string())
                            // get(...).toString() turns the server's Message field into text. A
                            // missing field or a non-JSON error body throws, goes to the Throwable
                            // catch, and nothing is published.
                            connectionLiveData.value = jsonObj.get("Message").toString()
                            Log.d("debug", "Error sejam profile:" + response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception sejam profile:" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops sejam profile:" + "Something else went wrong" + Unit)
                    }
                }
            } catch (e: Exception) {
                // This covers failures outside the main-thread block, chiefly the network call,
                // and tells observers the connection was lost.
                e.printStackTrace()
                Log.d("debug", "Ooops sejam profile:" + "connectionError" + Unit)
                connectionLiveData.postValue("disconnected")
            }
        }

    }

}
