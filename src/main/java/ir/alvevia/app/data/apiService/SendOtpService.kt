/*
 * Requests an OTP through the external API client using the given token and passes the response
 * body to the caller's LiveData. The call runs on the IO dispatcher, and the result is set on the
 * main thread. If the call itself fails, null is posted from the IO thread.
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

class SendOtpService() {

    fun main(
        token: String, liveData: MutableLiveData<ResponseBody>
    ) {
        // A null client makes the v!! below throw inside the outer try, and that catch posts null
        // to the LiveData.
        val v = APIClient.getExternalClient()

        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The token is sent with a "bearer " prefix added in front of it.
                val response = v!!.sendOtp("bearer $token")
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            liveData.value = response.body()
                            Log.d("debug", "success send otp:" + response.code())
                        } else {
                            // For a non-2xx Retrofit response body() is null, so observers also
                            // receive null on a server error, the same as on a connection failure.
                            liveData.value = response.body()
                            Log.d("debug", "Error send otp:" + response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception send otp:" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops send otp:" + "Something else went wrong  " + Unit)
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops:" + "connectionError" + Unit)
                // postValue is used because this catch runs on the IO thread, where assigning
                // value directly is not allowed.
                liveData.postValue(null)
                e.printStackTrace()
            }

        }
    }
}
