/*
 * Fetches the configuration from the online API client and publishes it to LiveData observers. The
 * call runs on the IO dispatcher, and a successful body is set on the Main dispatcher, while
 * non-success codes are only logged. An exception from the network call reaches the outer catch
 * and posts "disconnected" to connectionLiveData, which is how callers learn the connection
 * failed.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.MsConfigModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class MsConfigService {
    /**
     * liveData receives the config model, and connectionLiveData only ever gets "disconnected",
     * never a value on success.
     */
    fun main(liveData: MutableLiveData<MsConfigModel>?,connectionLiveData: MutableLiveData<String>) {
        val onlineClient = APIClient.getOnlineClient()

        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = onlineClient!!.msConfig()
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            liveData!!.value = response.body()
                            Log.d("debug", "success config:" + response.code());
                        } else {
                            Log.d("debug", "Error config:" + response.code());
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception config:" + e.message);

                    } catch (throwable: Throwable) {
                        Log.d("debug", "Ooops config:" + "Something else went wrong" + throwable.printStackTrace())
                        throwable.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                Log.d("debug", "Ooops config:" + "config Error" + e.printStackTrace())
                // postValue is used because this catch runs on the IO dispatcher, where setting
                // LiveData.value directly is not allowed.
                connectionLiveData.postValue("disconnected")

            }
        }
    }
}
