/*
 * Fetches IPO data from the core API client on an IO coroutine and hands the response body to the
 * given LiveData on the main thread. main returns at once, so the result only arrives later
 * through liveData, and exceptions are only logged.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.IPOModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class IPOService {
    fun main(
        token: String,
        liveData: MutableLiveData<IPOModel>?
    ) {
        val service = APIClient.coreClient
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The token goes to ipo as a string with a "bearer " prefix.
                val response = service!!.ipo("bearer ${token}")
                // LiveData.value may only be set on the main thread, hence the switch before
                // assigning.
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            liveData!!.value = response.body()
                            Log.d("debug", "success ipo:" + response.code())
                        } else {
                            // Retrofit leaves body() null for non-2xx responses, so observers
                            // receive null here instead of no update.
                            liveData!!.value = response.body()
                            Log.d("debug", "Error ipo:" + response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception ipo:" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops ipo:" + "Something else went wrong" + Unit)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops:" + "connectionError" + Unit)
            }
        }

    }
}
