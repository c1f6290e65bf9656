/*
 * Fetches IPO details with the given token on a background IO coroutine and writes the response
 * body into the supplied LiveData on the main thread. Unlike the cancel call, both successful and
 * unsuccessful HTTP responses are written to the LiveData.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.IPODetailsModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class IPODetailService {

    fun main(token: String, liveData: MutableLiveData<IPODetailsModel>) {
        val apiService = APIClient.customerClient
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = apiService!!.ipoDetails("bearer $token")
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            liveData.value = response.body()
                            Log.d("debug", "success ipo details:" + response.code())
                        } else {
                            // Retrofit gives a null body for non-2xx responses, so observers
                            // receive null here and must treat it as the error signal.
                            liveData.value = response.body()
                            Log.d("debug", "Error ipo details:" + response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception ipo details:" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops ipo details:Something else went wrong  " + Unit)
                    }
                }

            } catch (e: Exception) {
                // Network or conversion failures from the request land here; the LiveData is not
                // touched, so observers see no update at all.
                e.printStackTrace()
                Log.d("debug", "Ooops:connectionError" + Unit)
                e.printStackTrace()
            }
        }
    }
}
