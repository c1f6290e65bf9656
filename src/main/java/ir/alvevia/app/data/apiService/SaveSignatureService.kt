/*
 * Asks the interface API to save a signature for the given token and hands the raw response body
 * to a LiveData. The request runs in a coroutine on the IO dispatcher while main returns
 * immediately. A successful reply is assigned on the main thread, and a non-success code is only
 * logged. Only a failure of the call itself, such as a network error, marks the connection status
 * as disconnected.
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

class SaveSignatureService {
    fun main(
        token: String,
        saveSignatureLiveData: MutableLiveData<ResponseBody>?,
        signatureConnectionStatus: MutableLiveData<String>,
    ) {
        val appUpdateClient = APIClient.getInterfaceClient()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = appUpdateClient!!.saveSignature("bearer $token")
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            saveSignatureLiveData!!.value = response.body()
                            Log.d("debug", "success save signature:${response.code()}")
                        } else {
                            Log.d("debug", "Error save signature:${response.code()}")

                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception save signature:${e.message}")
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops save signature:Something else went wrong" + Unit)

                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops save signature:connectionError" + Unit)
                // postValue is used here because this catch still runs on the IO thread, where
                // assigning value directly is not allowed.
                signatureConnectionStatus.postValue("disconnected")
            }
        }
    }


}
