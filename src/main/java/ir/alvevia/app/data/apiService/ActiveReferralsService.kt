/*
 * Loads the active referrals for a token and publishes them through a LiveData. main returns
 * immediately after starting a coroutine on the IO dispatcher. The call result is then checked on
 * the main thread, because LiveData.value may only be set there. Failures never reach the caller;
 * they only appear in the log.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.ActiveReferralsModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class ActiveReferralsService {
    fun main(token: String, liveData: MutableLiveData<ActiveReferralsModel>?) {

        val webService = APIClient.getCustomerClient()

        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The same bearer header format is used as for account types. A null client or a
                // network failure ends up in the catch at the bottom.
                val response = webService!!.activeReferrals("bearer $token")
                withContext(Dispatchers.Main) {
                    try {

                        if (response.isSuccessful) {
                            // If liveData is null, this throws, and the Throwable catch logs it as
                            // a generic failure.
                            liveData!!.value = response.body()
                            Log.d("debug", "success active referrals: ${response.code()}")
                        } else {
                            Log.d("debug", "Error active referrals: ${response.code()}")
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception active referrals: ${e.message}")
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops active referrals: Something else went wrong${Unit}")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops active referrals:connectionError${Unit}")
            }
        }
    }
}
