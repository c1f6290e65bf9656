/*
 * Requests a profile OTP from the identity API on a background coroutine and passes a successful
 * response body to the caller's LiveData on the main thread. main returns at once. Error codes and
 * exceptions are only logged, so the LiveData is left unchanged on failure.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.HttpException

class ProfileOtpService {

    fun main(token:String,liveData: MutableLiveData<ResponseBody>?) {

        val getOtp= APIClient.identityClient
        // Each call creates its own scope, so the request is not bound to any caller's lifecycle.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response1 = getOtp!!.profileOtp("bearer $token")
                // LiveData.value may only be set on the main thread, hence the switch.
                withContext(Dispatchers.Main) {
                    try {
                        if (response1.isSuccessful) {
                            liveData!!.value=response1.body()
                            Log.d("debug", "success profileOtp:" + response1.code())
                        } else Log.d("debug", "Error profileOtp:" + response1.code())
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception profileOtp:" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops profileOtp:" + "Something else went wrong" + Unit)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops change two factor:" + "connectionError" + Unit)
            }
        }
    }

}
