/*
 * Sends a draft order for one ISIN with a bearer token on an IO coroutine, then routes the
 * SendDraftModel reply on the main thread. A body flagged isSuccess goes to liveData, and
 * otherwise its errorMessage goes to newOrderErrorLiveData. Failures in the network call itself
 * post a fixed message through the main looper. Failures while reading the response are caught
 * inside the main-thread block.
 */
package ir.alvevia.app.data.apiService

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.SendDraftModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class SendDraftService {
    fun main(
        token: String,
        isin: String,
        liveData: MutableLiveData<SendDraftModel>?,
        newOrderErrorLiveData: MutableLiveData<String>
    ) {
        val coreClient = APIClient.coreClient
        CoroutineScope(Dispatchers.IO).launch {

            try {
                // The ISIN is the first argument, and the header is "bearer " plus the token, so
                // token abc gives "bearer abc".
                val response = coreClient!!.sendDraftOrder(isin, "bearer $token")
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            // An HTTP success is not enough here: the body's own isSuccess flag
                            // decides which LiveData receives the reply.
                            if (response.body()!!.isSuccess){
                                liveData!!.value = response.body()
                                Log.d("debug", "success send draft Order: ${response.code()}")
                            }
                            else{
                                newOrderErrorLiveData.value = response.body()!!.errorMessage
                            }

                        } else {
                            // On a non-2xx status the errorMessage is forwarded only when the body
                            // reports isSuccess false, and the code is logged either way.
                            if (!response.body()!!.isSuccess){
                                newOrderErrorLiveData.value = response.body()!!.errorMessage
                            }
                            Log.d("debug", "Error send draft Order: ${response.code()}")
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception send draft Order: ${e.message}")
                        newOrderErrorLiveData.value = e.message.toString()
                    } catch (e: Throwable) {
                        newOrderErrorLiveData.value = "خطا در اتصال به سرور"
                        e.printStackTrace()
                        Log.d("debug", "Ooops send draft Order: Something else went wrong${Unit}")
                    }
                }
            } catch (e: Exception) {
                // This catch runs off the main thread, so the fixed message is posted to the main
                // looper before it is set.
                Handler(Looper.getMainLooper()).post {
                    newOrderErrorLiveData.value = "خطا در اتصال به اینترنت"
                }
                e.printStackTrace()
                Log.d("debug", "Ooops send draft order:connectionError${Unit}")
            }
        }
    }
}
