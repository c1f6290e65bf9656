/*
 * Requests admin notifications with a bearer token and delivers the returned list to the given
 * LiveData on the main thread. The call runs in a fresh IO-dispatcher coroutine, so main returns
 * at once. A non-successful status code is only logged and the LiveData keeps its old value.
 * Exceptions from the request are caught by the outer handler, and those raised while posting are
 * caught by the inner ones.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.data.APIInterface
import ir.alvevia.app.models.CheckNotificationModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class AdminNotificationService {

    fun main(token: String, liveData: MutableLiveData<List<CheckNotificationModel>>?) {

        val notifClient: APIInterface? = APIClient.getNotifClient()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = notifClient!!.adminNotification("bearer $token")

                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            val result = response.body()

                            // body() can be null even for a successful code, in which case
                            // observers receive null.
                            liveData!!.value = result
                            Log.d("debug", "success AdminNotification: " + response.code())
                        } else {
                            Log.d("debug", "Error AdminNotification: " + response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception AdminNotification: " + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops AdminNotification: Something else went wrong" + Unit)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops AdminNotification:connectionError" + Unit)
            }
        }
    }

}
