/*
 * Sends a password-set request with cleaned passwords, an OTP and a national ID. On success it
 * stores the returned tokens and flags as the current user and records whether the user is new.
 * The JSON body is built with org.json and then reparsed into a Gson JsonObject for the identity
 * client. The network call runs on the IO dispatcher, and result handling switches to the main
 * thread. There, a success goes to liveData, and a server or parsing error goes to errorLiveData
 * as text. A failure of the call itself posts a different fixed message from the IO thread.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.G
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.LoginModel
import ir.alvevia.app.models.SetPasswordModel
import ir.alvevia.app.utils.PasswordCleanerService
import ir.alvevia.app.utils.SharedPreferenceHelper
import ir.alvevia.app.utils.UserManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException

class SetPasswordService {
    fun main(
        password: String, confirmPassword: String,
        otp: String, nationalId: String, liveData: MutableLiveData<SetPasswordModel>?,
        errorLiveData: MutableLiveData<String>?
    ) {
        // The password and its confirmation pass through the same cleaner, so the request carries
        // both in cleaned form.
        val pc = PasswordCleanerService()
        val ps = pc.cleanPassword(password)
        val cnps = pc.cleanPassword(confirmPassword)
        val jsonObject = JSONObject()

        jsonObject.put("newPassword", ps)
        jsonObject.put("confirmPassword", cnps)
        jsonObject.put("otp", otp)
        jsonObject.put("nationalId", nationalId)
        // The org.json text is parsed back so that setPassword receives the Gson form rather than
        // the org.json object.
        val parser = JsonParser()
        val gsonObject = parser.parse(jsonObject.toString()) as JsonObject
        val v = APIClient.getIdentityClient()

        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = v!!.setPassword(
                    gsonObject
                )
                withContext(Dispatchers.Main) {
                    try {
                        // If a successful response has a null body, the first body()!! throws. The
                        // Throwable branch catches it and reports it through errorLiveData.
                        if (response.isSuccessful) {
                            // Each response field is copied into a LoginModel. The model is stored
                            // twice, first alone and then with the national ID and false.
                            val MAD = UserManager()
                            val lm = LoginModel()
                            lm.token = response.body()!!.token
                            lm.refreshToken = response.body()!!.refreshToken
                            lm.isSpecial = response.body()!!.isSpecial
                            lm.sejamStatus = response.body()!!.sejamStatus
                            lm.forceToChangePassword = response.body()!!.forceToChangePassword
                            lm.warningToChangePassword = response.body()!!.warningToChangePassword
                            lm.step = response.body()!!.step

                            MAD.store(lm)
                            MAD.store(lm, nationalId, false)
                            // A step below 100 marks a new user. For example, step 40 sets
                            // G.NEW_USER true and saves "newUser" true, while step 100 or more
                            // sets both to false, so the global and the saved preference agree.
                            if(response.body()!!.step<100){
                                G.NEW_USER=true
                                SharedPreferenceHelper().saveBoolean("newUser",true,G.context)
                            }else{
                                SharedPreferenceHelper().saveBoolean("newUser",false,G.context)
                                G.NEW_USER = false

                            }

                            // liveData only receives the body after the user data and the new-user
                            // flag have been stored.
                            liveData!!.value = response.body()
                            Log.d("debug", "success set pass:" + response.code())
                        } else {
                            // The error body must be JSON with a "Message" key. Otherwise this
                            // throws, and the Throwable branch reports a generic error.
                            val jObject = JSONObject(response.errorBody()!!.string())
                            // For an error body of {"Message":"text"}, errorLiveData receives
                            // "text".
                            val message = jObject.get("Message")
                            errorLiveData!!.value = message.toString()

                            Log.d("debug", "Error set pass:" + response.code())

                        }
                    } catch (e: HttpException) {
                        // An HttpException here is only logged, and neither LiveData is updated.
                        Log.d("debug", "Exception set pass:" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops set pass:" + "Something else went wrong" + Unit)
                        // This fixed message differs from the one posted below, so observers can
                        // tell a bad response from a failed call.
                        errorLiveData?.value = "خطا در اتصال به سرور"
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops set pass:" + "connectionError" + Unit)
                // postValue is used because this catch runs on the IO thread.
                errorLiveData?.postValue("خطا در اتصال به اینترنت")
            }

        }
    }


}
