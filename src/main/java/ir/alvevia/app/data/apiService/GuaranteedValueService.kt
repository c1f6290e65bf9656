/*
 * Fetches the guaranteed value with a bearer token through the client from
 * APIClient.getExternalClient(), running the request on a new IO coroutine. The response is then
 * handled on Main. A successful body is written to the given LiveData, while error statuses and
 * exceptions are only logged. main returns before the request completes, so results arrive only
 * through liveData.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.GuaranteedValueModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class GuaranteedValueService {

    fun main(token: String, liveData: MutableLiveData<GuaranteedValueModel>?) {

        // call api
        val externalClient = APIClient.getExternalClient()
        CoroutineScope(Dispatchers.IO).launch {

            try {
                // Suspends until the response arrives; the token is sent as the Authorization
                // value with a "bearer " prefix.
                val response = externalClient!!.guaranteedValue("bearer $token")
                withContext(Dispatchers.Main)
                {
                    try {
                        // Only a 2xx status publishes; any other status leaves the previous
                        // liveData value in place, so observers get no signal of the error.
                        if (response.isSuccessful) {
                            liveData!!.value = response.body()
                            Log.d("debug", "success guaranteedValue: ${response.code()}")

                        } else {
                            Log.d("debug", "Error guaranteedValue: ${response.code()}")

                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception guaranteedValue: ${e.message}")

                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops guaranteedValue: Something else went wrong" + Unit)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops guaranteedValue:connectionError" + Unit)
            }

        }

    }
}
