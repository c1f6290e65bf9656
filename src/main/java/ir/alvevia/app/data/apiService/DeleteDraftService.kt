/*
 * Asks the core API client to delete the draft identified by isin and reports the result through
 * two LiveData objects. The call runs in a new coroutine on Dispatchers.IO, and the result is
 * handled on the main thread. A non-2xx response always yields the same fixed message, and its
 * error body is never read.
 */
package ir.alvevia.app.data.apiService

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.HttpException

class DeleteDraftService {
    fun main(token: String, isin: String, liveData: MutableLiveData<ResponseBody>?, newOrderErrorLiveData: MutableLiveData<String>) {

        val coreClient = APIClient.getCoreClient()
        CoroutineScope(Dispatchers.IO).launch {
            // Interact with API
            try {
                // The isin comes before the token here, unlike the document service, which passes
                // the token first.
                val response = coreClient!!.deleteDraft(isin, "bearer $token")
                withContext(Dispatchers.Main){
                    try {
                        if (response.isSuccessful) {
                            // The body is forwarded unread, so observers receive the raw stream
                            // and may get null when the response has no body.
                            liveData!!.value = response.body()
                            Log.d("debug", "success delete draft Order: ${response.code()}")
                        } else {
                            Log.d("debug", "Error delete draft Order: ${response.code()}")
                            newOrderErrorLiveData.value = "خطا در اتصال به سرور"
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception delete draft Order: ${e.message}")
                        newOrderErrorLiveData.value = e.message.toString()

                    } catch (e: Throwable) {
                        newOrderErrorLiveData.value = "خطا در اتصال به سرور"
                        e.printStackTrace()

                        Log.d("debug", "Ooops delete draft Order: Something else went wrong" + Unit)
                    }
                }
            } catch (t: Exception) {
                // The exception is caught on the IO thread, so the LiveData write is posted to the
                // main looper instead of being set directly.
                Handler(Looper.getMainLooper()).post {
                    newOrderErrorLiveData.value = "خطا در اتصال به اینترنت"
                }
                t.printStackTrace()
                Log.d("debug", "Ooops delete draft order:connectionError" + Unit)

            }
        }
    }
}
