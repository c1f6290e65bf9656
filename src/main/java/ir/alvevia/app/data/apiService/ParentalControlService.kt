/*
 * Requests the parental-control settings for a token and publishes them into a LiveData. main
 * returns at once, and the call runs in a coroutine on the IO dispatcher. A successful body is
 * then set as the LiveData value on the main thread. Error codes and exceptions are only logged,
 * so observers get no update in those cases.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.ParentalControlModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class ParentalControlService {
    fun main(token:String,liveData: MutableLiveData<ParentalControlModel>?) {
        val APIInterface = APIClient.externalClient
        // A fresh scope is created for each call and is bound to no lifecycle, so nothing cancels
        // the request when the caller goes away.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = APIInterface!!.parentalControl("bearer " + token)
                // LiveData.value may only be set on the main thread, which is why the result
                // switches there first.
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            liveData!!.value = response.body()
                            Log.d("debug", "success parental control:" + response.code())

                        } else {
                            Log.d("debug", "Error parental control:" + response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception parental control:" + e.message)

                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops parental control:" + "Something else went wrong" + Unit)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops parental control:" + "connectionError" + Unit)
            }
        }
    }
}
