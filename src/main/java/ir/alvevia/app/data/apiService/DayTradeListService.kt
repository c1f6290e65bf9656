/*
 * Loads the day trade list on an IO coroutine and publishes it to the given LiveData from the main
 * thread, where LiveData.value must be set. The call returns immediately, and observers learn of
 * the list only when the request succeeds, since failed codes and exceptions are merely logged.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.DayTradeModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class DayTradeListService {

    fun main(token: String, captchaLiveData : MutableLiveData<List<DayTradeModel>>?) {
        val coreClient = APIClient.coreClient

        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Any exception from the request, including one from a null coreClient, skips the
                // main-thread block and is logged by the outer catch.
                val response = coreClient!!.dayTradeList(("bearer $token"))

                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            // Retrofit's body() is nullable, and a null here is stored in the
                            // LiveData as is.
                            captchaLiveData!!.value = response.body()

                            Log.d("debug", "success today trade:" + response.code())
                        } else {
                            Log.d("debug", "Error today trade:" + response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception today trade:" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops today trade:" + "Something else went wrong" + Unit)
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops:" + "connectionError" + Unit)
            }
        }
    }
}
