/*
 * Sends a password-reset request to the identity API with a national ID and a solved captcha,
 * without blocking the caller. main builds the request body and runs the call on an IO coroutine.
 * It then switches to the main thread to publish the response body into the given LiveData.
 * Non-success codes and exceptions are only logged, so observers get no update in those cases.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.ForgetPasswordModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException

class ForgetPasswordService {
    fun main(
        username: String,
        captcha: Int,
        salt: String,
        hash: String,
        liveData: MutableLiveData<ForgetPasswordModel>?
    ){
        // Create JSON using JSONObject
        val jsonObject = JSONObject()
        // The finished body is {"nationalId": username, "captcha": {"value": captcha, "salt":
        // salt, "hash": hash}}.
        jsonObject.put("nationalId", username)

        // Create captcha object
        val captchaJson = JSONObject()
        captchaJson.put("value", captcha)
        captchaJson.put("salt", salt)
        captchaJson.put("hash", hash)

        // Add it under the captcha key
        jsonObject.put("captcha", captchaJson)
        // The org.json text is parsed again into a Gson JsonObject, which is the type passed to
        // forgetPassword.
        val gsonObject = JsonParser().parse(jsonObject.toString()) as JsonObject
        val api = APIClient.getIdentityClient()

        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = api!!.forgetPassword(gsonObject)

                // LiveData.value may only be set on the main thread, so the switch happens before
                // the response is read.
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            liveData!!.value = response.body()
                            Log.d("debug","success forget pass:"+ response.code())

                        } else {
                            Log.d("debug","Error forget pass:"+ response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug","Exception forget pass:"+ e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug","Ooops forget pass:"+ "Something else went wrong" + Unit)

                    }
                }
            }
            catch (e : Exception){
                // Exceptions from the request itself end up here, including the one a null client
                // throws at api!!.
                e.printStackTrace()

                Log.d("debug","Ooops:"+ "connectionError" + Unit)


            }

        }


    }
}
