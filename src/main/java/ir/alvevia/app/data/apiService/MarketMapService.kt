/*
 * Fetches the market map list from the Mdp API with a bearer token and publishes it. main runs the
 * request on an IO coroutine, then switches to the main thread to set liveData to the response
 * body. Non-success codes and errors are only logged, so on failure liveData keeps its previous
 * value.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.MarketMapModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class MarketMapService {


    fun main(token: String,
             liveData: MutableLiveData<List<MarketMapModel>>?
    ) {


        val apiService = APIClient.getMdpClient()

        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The prefix is added here, so callers pass the bare token without "Bearer ".
                val bearer = "Bearer $token"
                val response = apiService!!.marketMap(bearer)

                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {

                            liveData!!.value = response.body()

                            Log.d("debug", "success market map:${response.code()}")
                        } else {
                            Log.d("debug", "Error market map:${response.code()}")
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception market map:${e.message}")
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops market map:Something else went wrong${Unit}")
                    }
                }

            } catch (e: Exception) {
                // Reached when the request throws, for example on a connection failure; no
                // connection state is published from here.
                e.printStackTrace()
                e.printStackTrace()
                Log.d("debug", "Ooops market map:connectionError${Unit}")
            }
        }
    }

}
