/*
 * Fetches the category list with a bearer token and publishes it to a LiveData on the main thread.
 * The request runs on an IO coroutine through the client from getMdpClient. Only a successful
 * response updates the LiveData; every other outcome is just logged.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.GetCategoryModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class GetCategoryService {
    fun main(token: String, liveData: MutableLiveData<List<GetCategoryModel>>?) {

        val apiClient = APIClient.getMdpClient()

        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The raw token gets a lowercase scheme prefix, so "abc" is sent as "bearer abc".
                val call = apiClient!!.getCategory("bearer $token")
                withContext(Dispatchers.Main) {
                    try {
                        if (call.isSuccessful) {
                            liveData!!.value = call.body()
                            Log.d("debug", "success get category: ${call.code()}")
                        } else {
                            // The LiveData is left untouched, so observers keep their previous
                            // list and get no notification.
                            Log.d("debug", "Error get category: ${call.code()}")
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception get category: ${e.message}")
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        e.printStackTrace()
                        Log.d("debug", "Ooops get category: Something else went wrong")
                    }
                }
            } catch (e: Exception) {
                // Reached when the client is null or the call itself throws on the IO thread, for
                // example with no connection; nothing is delivered.
                e.printStackTrace()
                Log.d("debug", "Ooops get category:connectionError")
            }
        }
    }
}
