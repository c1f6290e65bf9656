/*
 * Fetches notification-check data in the background and hands it to a LiveData on the main thread.
 * The request runs on an IO coroutine, and the response is then read inside
 * withContext(Dispatchers.Main) so the LiveData can be set with value instead of postValue. Only a
 * successful response changes the LiveData; error codes and exceptions are just logged.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.CheckNotificationModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class CheckNotificationService {

    fun main(token: String, liveData: MutableLiveData<List<CheckNotificationModel>>?) {

        val apiNotifService = APIClient.getNotifClient()

        // A new CoroutineScope is made on each call, so the job is not tied to any caller
        // lifecycle and main returns before the request finishes.
        CoroutineScope(Dispatchers.IO).launch {

            try {

                // The token is passed with a lowercase "bearer " prefix.
                val response = apiNotifService!!.checkNotification("bearer $token")

                withContext(Dispatchers.Main) {
                    try {

                        if (response.isSuccessful){

                            liveData!!.value = response.body()
                            Log.d("debug","success CheckNotification: ${response.code()}")
                        }
                        else{

                        Log.d("debug","Error CheckNotification: ${response.code()}")

                        }
                    } catch (e: HttpException) {
                        Log.d("debug","Exception CheckNotification: ${e.message}")
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug","Ooops CheckNotification: Something else went wrong${Unit}")
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug","Ooops CheckNotification:connectionError${Unit}")
            }
        }


    }
}
