/*
 * Requests a one-time password from the identity API, sending a solved captcha with a token, and
 * reports the result through two LiveData objects. main builds the JSON body, makes the call in an
 * IO coroutine, then switches to the main thread to publish. A body whose isSuccess flag is true
 * goes to liveData. A false flag, an HTTP error message or a failed call goes to
 * connectionLiveData as text.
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

class SejamOtpService {

    fun main(
        captcha: Int,
        token: String,
        salt: String,
        hash: String,
        liveData: MutableLiveData<ResponseBody>?,
        connectionLiveData: MutableLiveData<String>
    ) {

        // The body is built with org.json and reparsed into a Gson JsonObject for the client:
        // captcha 1234, salt "s" and hash "h" give
        // {"captcha":{"value":1234,"salt":"s","hash":"h"}}.
        val jsonObject = JSONObject()
        val captchaObject = JSONObject()
        captchaObject.put("value", captcha)
        captchaObject.put("salt", salt)
        captchaObject.put("hash", hash)
        jsonObject.put("captcha", captchaObject)
        val gsonObject = JsonParser().parse(jsonObject.toString()) as JsonObject

        val api = APIClient.getIdentityClient()


        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = api!!.sejamOTP("bearer $token", gsonObject)

                // LiveData.value may only be set on the main thread, hence the switch before any
                // result is published.
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            var bodyString: String? = null
                            try {
                                val body = response.body()!!
                                // string() consumes the body, so the saved text is wrapped in a
                                // new ResponseBody with the same content type before observers get
                                // it.
                                bodyString = body.string()
                                val jsonObj = JSONObject(bodyString)
                                if (jsonObj.getBoolean("isSuccess")) {
                                    liveData!!.value = ResponseBody.create(body.contentType(), bodyString)
                                    Log.d("debug", "success sejam otp:" + response.code())
                                } else {
                                    connectionLiveData.value = jsonObj.get("errorMessage").toString()
                                }

                            } catch (err: java.lang.Exception) {
                                // This is reached when the text is not JSON or has no boolean
                                // isSuccess: read text is wrapped again, and an unread body is
                                // passed on unchanged.
                                liveData!!.value = bodyString?.let { ResponseBody.create(response.body()?.contentType(), it) } ?: response.body()
                            }
                        } else {
                            val error = response.errorBody()
                            val jsonObj = JSONObject(error!!.string())
                            connectionLiveData.value = jsonObj.getString("Message")
                            Log.d("debug", "Error sejam otp:" + response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception sejam otp:" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops sejam otp:" + "Something else went wrong" + Unit)
                    }
                }
            } catch (e: java.lang.Exception) {
                // The call itself failed, for example with a null client or no connection;
                // postValue is used because this still runs on the IO thread.
                e.printStackTrace()
                Log.d("debug", "Ooops sejam otp:" + "connectionError" + Unit)
                connectionLiveData.postValue("disconnected")
            }
        }

    }

}
