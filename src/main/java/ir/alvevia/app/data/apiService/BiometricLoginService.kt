/*
 * Runs a biometric challenge login against the identity API and routes the outcome to one of two
 * LiveData objects. The request body carries the device's ANDROID_ID, the challenge key and its
 * hash. On a 2xx response whose body has isSuccess true, it publishes the body to liveData and
 * persists the session: tokens go through UserManager, and the twoFactor and newUser flags go to
 * SharedPreferenceHelper and G. A body with isSuccess false, a non-2xx code or a connection
 * failure goes to biometricErrorLiveData instead. The result is handled on the main thread, except
 * for connection failures, which are posted from the IO thread.
 */
package ir.alvevia.app.data.apiService

import android.provider.Settings
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.G
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.BiometricLoginModel
import ir.alvevia.app.models.LoginModel
import ir.alvevia.app.utils.SharedPreferenceHelper
import ir.alvevia.app.utils.UserManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException

class BiometricLoginService {
    fun main(
        key: String,
        data: String,
        liveData: MutableLiveData<BiometricLoginModel>?,
        biometricErrorLiveData: MutableLiveData<BiometricLoginModel>
    ) {
        val deviceId = Settings.Secure.getString(G.context.contentResolver, Settings.Secure.ANDROID_ID)
        val paramObject = JSONObject()
        paramObject.put("userName", "1234567890")
        paramObject.put("deviceId", deviceId)
        // The parameter order is crossed: data becomes challengeKey and key becomes challengeHash.
        paramObject.put("challengeKey", data)
        paramObject.put("challengeHash", key)
        val gsonObject = JsonParser().parse(paramObject.toString()) as JsonObject
        val service = APIClient.getIdentityClient()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = service!!.biometricLogin(gsonObject)
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            // A 2xx status alone does not mean success; the body's isSuccess flag
                            // picks the branch.
                            if (response.body()!!.isSuccess) {
                                liveData!!.value = response.body()
                                SharedPreferenceHelper().saveBoolean("twoFactor", response.body()!!.twoFactorEnabled,G.context)
                                val manager = UserManager()
                                // Only token, refreshToken and isSpecial are copied into the
                                // stored LoginModel.
                                val user = LoginModel()
                                user.token = response.body()!!.token
                                user.refreshToken = response.body()!!.refreshToken
                                user.isSpecial = response.body()!!.isSpecial
                                manager.store(user)
                                // Step values below 100 mark a new user. For example, step 40 sets
                                // NEW_USER and "newUser" to true, while step 100 sets both to
                                // false. Each branch sets both the in-memory flag and the stored
                                // flag, so the two stay in agreement.
                                if (response.body()!!.step < 100) {
                                    G.NEW_USER = true
                                    SharedPreferenceHelper().saveBoolean("newUser", true,G.context)
                                } else {
                                    SharedPreferenceHelper().saveBoolean("newUser", false,G.context)
                                    G.NEW_USER = false
                                }
                            }else{
                                biometricErrorLiveData.value = response.body()
                            }
                            Log.d("debug", "success biometric login:${response.code()}")
                        } else {
                            // A non-2xx response goes to biometricErrorLiveData, so the login
                            // screen shows it and stops waiting.
                            biometricErrorLiveData.value = BiometricLoginModel().apply { errorMessage = "خطا در اتصال به سرور" }
                            Log.d("debug", "Error biometric login:${response.code()}")
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception biometric login:${e.message}" )
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops biometric login:Something else went wrong${Unit}")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops biometric login:connectionError${Unit}")
                // postValue, as this runs on the IO thread.
                biometricErrorLiveData.postValue(BiometricLoginModel().apply { errorMessage = "خطا در اتصال به اینترنت" })
            }
        }
    }

}
