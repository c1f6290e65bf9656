/*
 * Sends an access and refresh token pair to the identity client's refresh call on an IO coroutine,
 * then handles the reply on the main thread. On a reported success it publishes the body to
 * liveData, stores a LoginModel built from the new tokens and isSpecial through UserManager, and
 * saves the twoFactor and newUser preferences. A body reporting failure sets refreshErrorLiveData
 * to 500, and a non-2xx reply still goes to liveData. Thrown errors are only logged.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.G
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.LoginModel
import ir.alvevia.app.models.RefreshModel
import ir.alvevia.app.utils.SharedPreferenceHelper
import ir.alvevia.app.utils.UserManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException

class RefreshService {
    fun main(
        accessToken: String,
        refreshToken: String,
        liveData: MutableLiveData<RefreshModel>?,
        nationalId: String,
        refreshErrorLiveData: MutableLiveData<Int>,
        isSlave: Boolean
    ) {
        val inputObject = JSONObject()
        inputObject.put("accessToken", accessToken)
        inputObject.put("refreshToken", refreshToken)
        // The request is built with org.json and converted by a text round trip into the Gson
        // JsonObject passed to refresh.
        val gsonObject = (JsonParser().parse(inputObject.toString()) as JsonObject)
        val identityService = APIClient.getIdentityClient()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = identityService!!.refresh(gsonObject)
                // Everything after the network call runs on the main thread, where LiveData.value
                // may be set directly.
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            if (response.body()!!.isSuccess) {
                                liveData!!.value = response.body()
                                val model = LoginModel()
                                model.token = response.body()!!.token.toString()
                                model.refreshToken = response.body()!!.refreshToken.toString()
                                model.isSpecial = response.body()!!.isSpecial
                                SharedPreferenceHelper()
                                    .saveBoolean(
                                        "twoFactor",
                                        response.body()!!.twoFactorEnabled,
                                        G.context
                                    )
                                val userManager = UserManager()
                                userManager.store(model)
                                // Both store overloads run: one with the model alone and one also
                                // given nationalId and isSlave.
                                userManager.store(model,nationalId,isSlave)

                                // A step below 100 marks the user as new: step 40 sets NEW_USER
                                // and the newUser preference to true, while a step of 100 or more
                                // sets both to false.
                                if (response.body()!!.step < 100) {
                                    G.NEW_USER = true
                                    SharedPreferenceHelper().saveBoolean("newUser", true, G.context)
                                } else {
                                    SharedPreferenceHelper().saveBoolean("newUser", false, G.context)
                                    G.NEW_USER = false
                                }
                                Log.d("debug", "success refresh: " + response.code())
                            } else {
                                // A fixed 500 is reported even though the HTTP call succeeded, and
                                // the server status is not passed on.
                                refreshErrorLiveData.value = 500
                            }
                        } else {
                            // Retrofit leaves body() null on a non-2xx response, so observers
                            // receive null here.
                            liveData!!.value = response.body()
                            Log.d("debug", "Error refresh: " + response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception refresh: " + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops refresh: Something else went wrong " + Unit)
                    }
                }
            } catch (e: Exception) {
                // IO-side failures, including a null identity client, are logged only, and no
                // LiveData is updated.
                e.printStackTrace()
                Log.d("debug", "Ooops refresh:connectionError" + Unit)
            }
        }
    }
}
