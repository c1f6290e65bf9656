/*
 * Calls the third-party login endpoint of the social core client on a background coroutine,
 * sending only a bearer token, and hands the parsed ThirdPartyLoginModel to the caller's LiveData
 * on the main thread. A non-2xx response or any thrown error is logged and leaves the LiveData
 * unchanged, so observers get no error signal.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.ThirdPartyLoginModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class ThirdPartyLoginService {
    fun main(
        token: String,
        liveData: MutableLiveData<ThirdPartyLoginModel>?


    ) {


        val service = APIClient.socialCoreClient
        CoroutineScope(Dispatchers.IO).launch {

            try { // Do the request and get response
                // The token is sent as "bearer <token>" in the header; the request has no body.
                val response = service!!.thirdPartyLogin("bearer $token")

                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            // A null liveData throws here, and the Throwable branch below catches
                            // it and logs it as something else going wrong.
                            liveData!!.value = response.body()
                            Log.d(
                                "debug",
                                "success third party login:" + response.code()
                            )
                        } else {
                            Log.d(
                                "debug",
                                "Error third party login:" + response.code()
                            )
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception third party login:" + e.message.toString())
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d(
                            "debug",
                            "Ooops third party login:" + "Something else went wrong" + Unit
                        )
                    }
                }
            } catch (e: Exception) {
                // Reached by network failures and by a null socialCoreClient, since both throw
                // before the main-thread block runs.
                e.printStackTrace()
                Log.d("debug", "Ooops third party login:" + "connectionError" + Unit)
            }
        }
    }
}
