/*
 * Asks for the party registration status with a token and delivers the raw response body through a
 * LiveData. The request runs in a coroutine on the IO dispatcher. A successful body is set on the
 * main thread, and error codes are only logged. Any exception while making the call also marks
 * connectionLiveData as disconnected.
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

class PartyRegisterStatusService {
    fun main(
        token:String,
        liveData: MutableLiveData<ResponseBody>?,
        connectionLiveData: MutableLiveData<String>
    ) {
        val APIInterface = APIClient.interfaceClient
        CoroutineScope(Dispatchers.IO).launch {

            try {
                // The header value is "bearer " followed by the token.
                val response = APIInterface!!.partyRegisterStatus("bearer " + token)
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            liveData!!.value = response.body()
                            Log.d("debug", "success party register status:" + response.code())
                        } else {
                            Log.d("debug", "Error party register status:" + response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception party register status:" + e.message)

                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d(
                            "debug",
                            "Ooops party register status:" + "Something else went wrong" + Unit
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops party register status:" + "connectionError" + Unit)
                // postValue is used instead of value because this catch runs on the IO thread, and
                // observers receive "disconnected" later on the main thread. A non-success status
                // code never reaches this catch, so it leaves the flag untouched.
                connectionLiveData.postValue("disconnected")
            }
        }

    }
}
