/*
 * Posts a registration request to the identity client on an IO coroutine and sorts the reply on
 * the main thread. The request holds mobile, nationalId, branch code, an empty referral code and a
 * nested captcha object. A 2xx body is read once as text, parsed, and rebuilt as a new
 * ResponseBody for liveData observers. A false isSuccess sends errorMessage to errorLiveData, and
 * a true or unreadable flag sends the rebuilt body to liveData. Non-2xx replies send the error
 * body's Message to errorLiveData, and a thrown request posts "disconnected" to
 * connectionLiveData.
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

class RegisterService {
    fun main(
        mobile: String,
        nationalId: String,
        branchcode: String,
        captcha: Int,
        salt: String,
        hash: String,
        liveData: MutableLiveData<ResponseBody>?,
        connectionLiveData: MutableLiveData<String>,
        errorLiveData: MutableLiveData<String>
    ) {
        val inputObject = JSONObject()
        inputObject.put("mobile", mobile)
        inputObject.put("nationalId", nationalId)
        inputObject.put("referralCode", "")
        inputObject.put("branchCode", branchcode)

        val captchaObject = JSONObject()
        captchaObject.put("value", captcha)
        captchaObject.put("salt", salt)
        captchaObject.put("hash", hash)
        inputObject.put("captcha", captchaObject)


        val gsonObject = (JsonParser().parse(inputObject.toString()) as JsonObject)

        val loginService = APIClient.getIdentityClient()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = loginService!!.register(gsonObject)
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            // string() consumes the body's stream, so the text is kept and the
                            // body is re-created below instead of being passed on.
                            val bodyString = response.body()!!.string()
                            // A body that is not a JSON object throws here and is only logged by
                            // the Throwable catch, so no LiveData changes.
                            val responseBody = JSONObject(bodyString)
                            val successBody = ResponseBody.create(response.body()!!.contentType(), bodyString)
                            try {
                                if (!responseBody.getBoolean("isSuccess")) {
                                    Log.d("debug", "Error register: " + response.code())
                                    // optString returns an empty string instead of throwing when
                                    // errorMessage is absent, so a message is still posted.
                                    errorLiveData.postValue(responseBody.optString("errorMessage"))
                                } else {
                                    Log.d("debug", "success register: " + response.code())
                                    liveData?.value = successBody
                                }
                            } catch (e: Exception) {
                                // a body without an "isSuccess" field is taken as a successful registration
                                Log.d("debug", "success register: " + response.code())
                                liveData!!.value = successBody
                            }

                        } else {
                            // The error text comes from a capitalised Message key. A missing key
                            // or error body throws here and is only logged below.
                            val errJson = JSONObject(response.errorBody()!!.string())
                            errorLiveData.postValue(errJson.getString("Message"))
                            Log.d("debug", "Error register:" + response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception register:" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops register:Something else went wrong" + Unit)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops register:connectionError" + Unit)
                // Only this outer failure path notifies connectionLiveData.
                connectionLiveData.postValue("disconnected")
            }
        }
    }
}
