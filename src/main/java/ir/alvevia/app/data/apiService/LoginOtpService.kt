/*
 * Logs a user in with a username, password, one-time code and a solved captcha. It builds the
 * request body as an org.json object, converts it to a Gson JsonObject and sends it on an IO
 * coroutine. The reply is handled on the main thread: it is published to liveData, and when the
 * model reports success the two-factor flag, the user data and a new-user flag are saved through
 * SharedPreferenceHelper and UserManager. If the request itself throws, "disconnected" is posted
 * to connectionLiveData instead.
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
import retrofit2.Response

class LoginOtpService{
    fun main (username: String, password:String,otp: String,captcha: Int,salt: String,hash:String, liveData: MutableLiveData<LoginModel>?, connectionLiveData: MutableLiveData<String>, slave : Boolean) {
        // Only this cleaned value goes into the body, not the raw password argument.
        val pass = PasswordCleanerService().cleanPassword(password)


        val data : JSONObject = JSONObject();
        data.put("loginName", username)
        data.put("password", pass)
        data.put("otp", otp)
        data.put("type", 1)

        val captchaObject : JSONObject = JSONObject();
        captchaObject.put("value",captcha)
        captchaObject.put("salt",salt)
        captchaObject.put("hash",hash)

        // Resulting body shape: loginName, password, otp and type at the top level, plus a nested
        // captcha object holding value, salt and hash.
        data.put("captcha", captchaObject)

        val jsonParser = JsonParser()
        // The org.json text is parsed again because the service call takes a Gson JsonObject.
        val gsonObject: JsonObject = jsonParser.parse(data.toString()) as JsonObject
        val service = APIClient.getIdentityClient()
        CoroutineScope(Dispatchers.IO).launch {
            val response:Response<LoginModel>
            try{
                response = service!!.loginOtp(gsonObject)
                withContext(Dispatchers.Main){
                    try {
                        if (response.isSuccessful) {
                            // This is set before isSuccess is checked, so observers receive the
                            // model even when the login is refused.
                            liveData!!.setValue(response.body())
                            var loginModel : LoginModel?= response.body()
                            if(loginModel!!.isSuccess){
                                SharedPreferenceHelper().saveBoolean("twoFactor",loginModel!!.twoFactorEnabled,G.context)
                                val userManager = UserManager()
                                userManager.store(loginModel)
                                // Both store overloads run; the second also receives the username
                                // and the slave flag.
                                userManager.store(loginModel, username, slave)
                                // For example, step 40 sets NEW_USER and the saved "newUser" flag
                                // to true, while step 100 or more sets both to false.
                                if(loginModel!!.step < 100){
                                    // new user or not completed registration . set app newUser true
                                    G.NEW_USER = true
                                    SharedPreferenceHelper().saveBoolean("newUser",true,G.context)
                                }else{
                                    SharedPreferenceHelper().saveBoolean("newUser",false,G.context)
                                    G.NEW_USER = false
                                }

                            }
                            Log.d("debug", "success login otp:" + response.code())
                        } else {
                            Log.d("debug", "Error login otp:" + response.code())
                        }

                    } catch (e: HttpException) {
                        Log.d("debug", "Exception login otp:" + e.message)

                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops login otp:Something else went wrong" + Unit)
                    }

                }
            }catch (e:Exception){
                e.printStackTrace()
                Log.d("debug", "Ooops login otp:connectionError" + Unit)
                // postValue is used here because this catch still runs on the IO thread, not the
                // main thread.
                connectionLiveData.postValue("disconnected")
            }


        }
    }
}
