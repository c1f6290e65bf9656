/*
 * Requests the profile details for a token on a background IO coroutine and delivers the response
 * body through the caller's LiveData on the main thread. It uses the same client getter as the
 * posts request. main returns immediately, and errors never reach the caller except as log output.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.ProfileDetailModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class ProfileDetailService {
    fun main(token:String,liveData: MutableLiveData<ProfileDetailModel>?) {
        val api = APIClient.getSocialCoreClient()
        // Nothing cancels this scope, so the request keeps running even if whatever started it has
        // gone away.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = api!!.profileDetails("bearer $token")

                // Update UI in main thread
                withContext(Dispatchers.Main) {
                    try {
                        // Non-2xx codes only log the status, and the LiveData keeps whatever value
                        // it had before.
                        if (response.isSuccessful) {
                            liveData!!.value = response.body()
                            Log.d("debug", "success profile detail:"+response.code())

                        } else {
                            Log.d("debug", "Error profile detail:"+response.code())

                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception profile detail:" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops profile detail:"+"Something else went wrong" + Unit)

                    }

                }
            } catch (e: Exception) {
                // Reached for failures that happen before the main-thread switch, such as a
                // network error or a null client.
                e.printStackTrace()
                Log.d("debug", "Ooops profile detail:"+"connectionError" + Unit)

            }

        }

    }
}
