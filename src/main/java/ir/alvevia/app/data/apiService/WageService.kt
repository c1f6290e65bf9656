/*
 * Fetches the wage list from the core API client on an IO coroutine and puts a successful response
 * body into a caller-supplied MutableLiveData on the main thread. Failures are only logged. This
 * covers non-2xx codes, exceptions while handling the response, and exceptions from the request
 * itself. In every failure case the LiveData is left unchanged, so observers see nothing.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.WageModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class WageService {

    fun main(token: String, indexLiveData: MutableLiveData<List<WageModel>>?) {

        val apiService = APIClient.getCoreClient()

        // Each call starts a new standalone scope that no lifecycle owns, so the request keeps
        // running even if the screen that asked for it goes away.
        CoroutineScope(Dispatchers.IO).launch {
            try{
                val myResponse = apiService!!.wage("bearer $token")
                //Switch to main thread
                withContext(Dispatchers.Main) {

                    try {
                        if (myResponse.isSuccessful) {
                            val responseBody = myResponse.body()
                            // LiveData.value may only be set on the main thread, hence the
                            // withContext switch; a null body is posted as null.
                            indexLiveData!!.value = responseBody
                            Log.d("debug", "success wage:" + myResponse.code())
                        } else {

                            Log.d("debug", "Error wage:" + myResponse.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception wage:" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops wage:Something else went wrong" + Unit)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops:connectionError" + Unit)
            }
        }
    }
}
