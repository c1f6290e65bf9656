/*
 * Requests the list of services with a bearer token through the client from
 * APIClient.getInterfaceClient(), on a new IO coroutine. It then switches to Main to write the
 * response body into the given LiveData. Unlike a success-only update, both successful and
 * unsuccessful HTTP responses are written to liveData. Exceptions from the request are only
 * logged.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.GetServicesModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class GetServicesService {

    fun main(token: String, liveData: MutableLiveData<GetServicesModel>?) {

        // call api
        val interfaceClient = APIClient.getInterfaceClient()
        CoroutineScope(Dispatchers.IO).launch {

            try {
                // Suspends on the IO dispatcher until the HTTP response arrives; an exception here
                // skips the Main block entirely.
                val response = interfaceClient!!.getServices("bearer $token")
                withContext(Dispatchers.Main)
                {
                    try {
                        if (response.isSuccessful) {
                            liveData!!.value = response.body()
                        } else {
                            // For a non-2xx response Retrofit's body() is null, so observers
                            // receive null and can treat it as a failed fetch.
                            liveData!!.value = response.body()
                            Log.d("debug", "Error get service:${response.code()}")

                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception get service:${e.message}")

                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops get service:Something else went wrong  " + Unit)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops get service:connectionError" + Unit)
                e.printStackTrace()
            }

        }

    }
}
