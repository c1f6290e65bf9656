/*
 * Fetches the draft order list from the core API and hands it to the caller's LiveData. main
 * starts the request in a new IO CoroutineScope that is not tied to any lifecycle, so it returns
 * at once and the result arrives later on the main thread. Failures are only logged, so observers
 * are not notified when the request fails.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.DraftOrdersModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class DraftOrdersService {

    fun main(
        token: String,
        captchaLiveData: MutableLiveData<List<DraftOrdersModel>>?
    ) {

        val coreClient = APIClient.getCoreClient()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = coreClient!!.draftOrders("bearer $token")

                // LiveData.value may only be set on the main thread, so the code switches
                // dispatcher before publishing.
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            captchaLiveData!!.value = response.body()
                            Log.d("debug", "success draft orders:" + response.code())
                        } else {
                            // A non-2xx response leaves the LiveData unchanged.
                            Log.d("debug", "Error draft orders:" + response.code())

                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception draft orders:" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d(
                            "debug",
                            "Ooops draft orders:" + "Something else went wrong" + Unit
                        )
                    }
                }
            } catch (e: Exception) {
                // Request failures land here, and so does a null client hitting !!.
                e.printStackTrace()
                Log.d("debug", "Ooops draft orders:" + "connectionError" + Unit)
            }
        }


    }

}
