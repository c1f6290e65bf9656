/*
 * Asks the core API to remove one instrument, given by id, from the dideban group groupId, and
 * hands the response body to the supplied LiveData. The request runs in a freshly launched IO
 * coroutine, so main returns before any result exists. The result is then examined on the main
 * thread. Success publishes the body and a non-success code is only logged. Thrown errors are
 * caught and logged, so none of them propagate to the caller.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.HttpException

class RemoveInstrumentFromDidebanService {

    fun main(
        token: String,
        groupId: String,
        id: String,
        captchaLiveData: MutableLiveData<ResponseBody>?
    ) {
        val apiRepository = APIClient.coreClient
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The token is sent with a "bearer " prefix; groupId and id are passed in that
                // order.
                val response = apiRepository!!.removeInstrumentFromDideban(
                    "bearer $token", groupId, id
                )
                // Publishing must happen on the main thread because it assigns LiveData.value
                // directly.
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            val resObject = response.body()
                            // If the LiveData argument is null, !! throws here and the Throwable
                            // handler below logs it instead.
                            captchaLiveData!!.value = resObject
                            Log.d("debug", "success dideban remove:" + response.code())
                        } else {
                            Log.d("debug", "Error remove dideban:" + response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception remove dideban:" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops remove dideban:Something else went wrong" + Unit)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops:connectionError" + Unit)
            }
        }
    }

}
