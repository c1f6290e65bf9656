/*
 * Requests the list of all banks with a bearer token and delivers the response body to a
 * caller-supplied LiveData. The network call runs in a fresh IO coroutine, and main returns before
 * it finishes. Only a successful response updates the LiveData; error codes and exceptions just
 * produce log lines.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.AllBanksModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class AllBanksService {


    fun main(token: String, liveData: MutableLiveData<AllBanksModel>?) {

        val externalClient = APIClient.externalClient

        CoroutineScope(Dispatchers.IO).launch {
            try {

                // If the client is null, the !! throws here, and the outer catch turns that into
                // the connectionError log.
                val response = externalClient!!.getAllBanks("bearer $token")

                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {

                            // Retrofit's body() is nullable, so observers can receive null even
                            // after a successful status.
                            liveData!!.value = response.body()

                            Log.d("debug", "success allBanks: ${response.code()}")

                        } else {
                            Log.d("debug", "Error allBanks: ${response.code()}")
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception allBanks: ${e.message}")
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops allBanks: Something else went wrong" + Unit)
                    }
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
                Log.d("debug", "Ooops allBanks:connectionError" + Unit)

            }
        }
    }

}
