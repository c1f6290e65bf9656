/*
 * Sends a login request to the identity API and records the result. main builds a JSON body from
 * the credentials and the captcha answer, runs the call on an IO coroutine, then switches to the
 * main thread to publish the LoginModel. When the login succeeds without two-factor, it also
 * stores user data and the new-user flag. If the network call itself fails, "disconnected" is
 * posted to connectionLiveData; failures while handling the response are only logged.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.G
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.LoginModel
import ir.alvevia.app.utils.PasswordCleanerService
import ir.alvevia.app.utils.SharedPreferenceHelper
import ir.alvevia.app.utils.UserManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException

class LoginService {

    fun main(
        username: String, password: String, captcha: Int,
        salt: String, hash: String,
        liveData: MutableLiveData<LoginModel>?,
        connectionLiveData: MutableLiveData<String>,
        slave: Boolean
    ) {

        // Only the cleaned password is sent; the raw value never enters the body.
        val passwordCleaner = PasswordCleanerService()
        val cleanedPassword = passwordCleaner.cleanPassword(password)

        val paramObject = JSONObject()
        paramObject.put("loginName", username)
        paramObject.put("password", cleanedPassword)
        paramObject.put("type", 1)

        // The captcha is nested under "captcha", giving {"loginName", "password", "type": 1,
        // "captcha": {"value", "salt", "hash"}}.
        val captchaParams = JSONObject()
        captchaParams.put("value", captcha)
        captchaParams.put("salt", salt)
        captchaParams.put("hash", hash)

        paramObject.put("captcha", captchaParams)

        // The org.json object is serialized and reparsed into a Gson JsonObject, the type the
        // login call takes.
        val googleSSLParam = JsonParser().parse(paramObject.toString()) as JsonObject

        val apiService = APIClient.getIdentityClient()

        CoroutineScope(Dispatchers.IO).launch {
            try {

                val response = apiService!!.login(googleSSLParam)

                // Switching to Main lets liveData be written with setValue, which LiveData allows
                // only on the main thread.
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {

                            // The body is published even when isSuccess is false, so observers
                            // also see rejected logins.
                            liveData!!.value = response.body()

                            if (response.body()!!.isSuccess) {

                                // Accounts with two-factor enabled skip this block, so nothing is
                                // stored for them here.
                                if (!response.body()!!.twoFactorEnabled) {
                                    SharedPreferenceHelper().saveBoolean(
                                        "twoFactor",
                                        response.body()!!.twoFactorEnabled,
                                        G.context
                                    )

                                    val manager = UserManager()
                                    manager.store(response.body())
                                    manager.store(response.body(), username, slave)

                                    // Example: step 40 sets NEW_USER and "newUser" to true; step
                                    // 100 or more sets both to false.
                                    if (response.body()!!.step < 100) {
                                        G.NEW_USER = true

                                        SharedPreferenceHelper().saveBoolean(
                                            "newUser",
                                            true,
                                            G.context
                                        )
                                    } else {
                                        SharedPreferenceHelper().saveBoolean(
                                            "newUser",
                                            false,
                                            G.context
                                        )

                                        G.NEW_USER = false
                                    }
                                }
                            }

                            Log.d("debug", "success login:${response.code()}")
                        } else {
                            Log.d("debug", "Error login:${response.code()}")
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception login:${e.message}")
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops login:Something else went wrong${Unit}")
                    }
                }

            } catch (e: Exception) {
                // Reached when the login call throws, for example with no connection; postValue is
                // used because this still runs on the IO thread.
                e.printStackTrace()
                Log.d("debug", "Ooops login:connectionError${Unit}")
                connectionLiveData.postValue("disconnected")
            }
        }
    }
}
