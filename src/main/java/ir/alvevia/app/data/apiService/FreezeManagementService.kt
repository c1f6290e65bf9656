/*
 * Fetches freeze-management data from the external API for an authenticated user and delivers it
 * through LiveData. main returns at once while the request runs on an IO coroutine. Only a
 * successful response body is posted to the given LiveData, on the main thread. Error codes and
 * exceptions are just logged.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.FreezeManagementModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class FreezeManagementService {
    fun main(
        token: String,
        liveData: MutableLiveData<FreezeManagementModel>?
            ){

        val api = APIClient.getExternalClient()

        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The token gets a "bearer " prefix here, so callers pass it without one.
                val response = api!!.freezeManagement("bearer "+token)

                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            // Under Retrofit, a successful response with no body stores null here.
                            liveData!!.value = response.body()
                            Log.d("debug","success freeze management:"+ response.code())

                        } else {
                            Log.d("debug","Error freeze management:"+ response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug","Exception freeze management:"+ e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()

                        e.printStackTrace()
                        Log.d("debug","Ooops freeze management:"+ "Something else went wrong" + Unit)

                    }
                }
            }
            catch (e : Exception){
                // Failures of the request itself, such as network errors or a null client, are
                // caught here on the IO thread.
                e.printStackTrace()

                Log.d("debug","Ooops freeze management:"+ "connectionError" + Unit)


            }

        }


    }
}
