/*
 * Fetches a list of DidebanGroupModel for an id from the core API client and publishes it into a
 * caller-supplied LiveData. The request runs in a new IO coroutine, and the result is then
 * switched to the main thread before the LiveData is written. Non-success responses and exceptions
 * are only logged, so observers keep whatever value they last saw.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.DidebanGroupModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class DidebanGroupService {
    fun main(
        token: String,
        id: String,
        captchaLiveData: MutableLiveData<List<DidebanGroupModel>>?
    ) {
        val coreClient = APIClient.coreClient
        // A fresh scope that no caller holds, so main returns at once and the request is not tied
        // to any lifecycle or cancellation.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = coreClient!!.didebanGroup(
                    "bearer $token",
                    id
                )
                // LiveData.value may only be set on the main thread, hence the switch before
                // touching it.
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            // A null captchaLiveData makes this throw, and the Throwable branch
                            // below logs it; a null body is posted as null.
                            captchaLiveData!!.value = response.body()
                            Log.d("debug", "success dideban g data:" + response.code())
                        } else {

                            Log.d("debug", "Error dideban g data:" + response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception dideban g:" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops dideban g:" + "Something else went wrong" + Unit)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops:" + "connectionError" + Unit)
            }
        }
    }

}
