/*
 * Builds a password reset request from an OTP, a national id, the new password pair and a captcha
 * answer, and sends it through the identity client on an IO coroutine. Both passwords pass through
 * PasswordCleanerService first. The captcha value, salt and hash go into a nested object. The
 * response body is set on liveData on the main thread whatever the status, and exceptions are only
 * logged.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.data.APIInterface
import ir.alvevia.app.utils.PasswordCleanerService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response

class ChangePasswordWithOtpService {
    fun main(
        otp: String,
        username: String,
        newPassword: String,
        confirmPassword: String,
        captcha: Int,
        salt: String,
        hash: String,
        liveData: MutableLiveData<ResponseBody>?
    ) {
        // Each password is cleaned on its own, so both fields go out in the same cleaned form.
        val passwordCleanerService = PasswordCleanerService()
        val easternDigitsPassword = passwordCleanerService.cleanPassword(newPassword)
        val easternDigitsPasswordConfirm = passwordCleanerService.cleanPassword(confirmPassword)

        val jsonObject = JSONObject()
        jsonObject.put("otp", otp)
        jsonObject.put("nationalId", username)
        jsonObject.put("newPassword", easternDigitsPassword)
        jsonObject.put("confirmPassword", easternDigitsPasswordConfirm)
        // Every request built here sends type 1.
        jsonObject.put("type", 1)
        val jsonCaptcha = JSONObject()
        jsonCaptcha.put("value", captcha)
        jsonCaptcha.put("salt", salt)
        jsonCaptcha.put("hash", hash)
        jsonObject.put("captcha", jsonCaptcha)
        val parser = JsonParser()
        val gsonObject = parser.parse(jsonObject.toString()) as JsonObject

        // No token is passed, so only the body carries the OTP and captcha.
        val apiInterface: APIInterface? = APIClient.getIdentityClient()

        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response: Response<ResponseBody> =
                    apiInterface!!.changePasswordWithOtp(gsonObject)
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {

                            liveData!!.value = response.body()
                            Log.d("debug", "success change pass otp:" + response.code())
                        } else {
                            // Retrofit gives a null body for non-2xx responses, so observers
                            // receive null here and have to treat null as failure.
                            liveData!!.value = response.body()
                            Log.d("debug", "Error change pass otp:" + response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception change pass otp:" + e.message)
                    } catch (e: Throwable) {
                        Log.d("debug", "Ooops change pass otp:Something else went wrong" + e.printStackTrace())
                    }
                }
            } catch (e: Exception) {
                Log.d("debug", "Ooops:connectionError" + e.printStackTrace())
            }
        }
    }
}
