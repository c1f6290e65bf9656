/*
 * Fetches the customer score over the network and stores it in a caller-supplied LiveData. The
 * request runs in a new IO coroutine, then switches to the main thread because LiveData.value may
 * only be set there; main returns at once and observers see the result later. Non-success codes
 * and exceptions are only logged, leaving the LiveData unchanged.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.CustomerScoreModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class CustomerScoreService {

    fun main(token: String, liveData : MutableLiveData<CustomerScoreModel>?) {
        val customerClient = APIClient.customerClient

        CoroutineScope(Dispatchers.IO).launch {
            try {
                // A null client throws here and lands in the outer catch; a token "abc" is sent as
                // "bearer abc".
                val response = customerClient!!.customerScore(("bearer $token"))

                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            // A null liveData throws here and is caught by the Throwable branch
                            // below.
                            liveData!!.value = response.body()

                            Log.d("debug", "success customer score: " + response.code())
                        } else {
                            Log.d("debug", "Error customer score: " + response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception customer score: " + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops customer score: " + "Something else went wrong" + Unit)
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops customer score:" + "connectionError" + Unit)
            }
        }
    }
}
