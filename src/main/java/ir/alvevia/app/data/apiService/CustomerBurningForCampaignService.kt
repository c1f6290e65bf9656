/*
 * Fetches the customer burning-campaign data on a background coroutine and passes a successful
 * response body to the caller's LiveData on the main thread. Failures are only logged, so the
 * LiveData keeps its previous value.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.CustomerBurningCampaignModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class CustomerBurningForCampaignService {
    fun main(token: String, liveData: MutableLiveData<CustomerBurningCampaignModel>?) {
        val request = APIClient.customerClient
        // A new scope is created on each call, so nothing cancels the request when the caller goes
        // away. The outer try catches errors from the network call, including a null client.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = request!!.customerBurningCampaign("bearer $token")
                // LiveData.value may only be set on the main thread, which is why the code
                // switches here.
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                              // An empty successful body sets null. A null liveData throws here
                              // and is only logged.
                              liveData!!.value = response.body()
                            Log.d("debug", "success customerBurningCampaign: ${response.code()}")
                        } else {
                             Log.d("debug", "Error customerBurningCampaign: ${response.code()}")
                        }
                    } catch (e: HttpException) {
                            Log.d("debug",
                                     "Exception customerBurningCampaign: ${e.message}")
                    } catch (e: Throwable) {
                        e.printStackTrace()
                             Log.d("debug",
                                 "Ooops customerBurningCampaign: Something else went wrong${Unit}")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops customerBurningCampaign:connectionError${Unit}")
            }
        }
    }
}
