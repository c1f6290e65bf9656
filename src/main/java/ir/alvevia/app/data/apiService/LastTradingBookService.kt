/*
 * Requests the most recent trading book from the core API client and stores the single model it
 * returns in a LiveData. Unlike its sibling services, main takes the LiveData first and the token
 * second. The work starts in a detached IO coroutine, and the LiveData is set on the Main
 * dispatcher. Non-success codes and exceptions are only logged.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.LastTradingBookModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class LastTradingBookService {

    fun main(tradingBookLiveData: MutableLiveData<LastTradingBookModel>?, token: String) {

        val apii = APIClient.coreClient

        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = apii!!.lastTradingBook("Bearer $token")
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {

                            // A null LiveData throws here, and the Throwable branch below catches
                            // it, so nothing is set.
                            tradingBookLiveData!!.value = response.body()

                            Log.d("debug", "success last trading:${response.code()}")

                        } else {
                            Log.d("debug", "Error last trading:${response.code()}")
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception last trading:${e.message}")
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops last trading:Something else went wrong$Unit")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                e.printStackTrace()
                Log.d("debug", "Ooops:connectionError$Unit")

            }
        }
    }
}
