/*
 * Fetches the online quiz from the interface API and publishes it through a LiveData, with a
 * second LiveData for lost connectivity. The call runs in a new IO coroutine scope. The response
 * is handled on the main thread, where only a successful code updates the quiz value, while an
 * exception from the call itself posts "disconnected".
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.OnlineQuizModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class GetOnlineQuizService {

    fun main(
        token: String,
        liveData: MutableLiveData<OnlineQuizModel>?,
        connectionLiveData: MutableLiveData<String>
    ) {
        val response = APIClient.interfaceClient
        // The scheme is lower case here, unlike the note service; HTTP defines auth scheme names
        // as case-insensitive.
        val bearerToken = "bearer $token"
        val coroutineScopeBuy = CoroutineScope(Dispatchers.IO)
        coroutineScopeBuy.launch {
            try {
                val response3 = response!!.getOnlineQuiz(bearerToken)
                withContext(Dispatchers.Main) {
                    try {
                        if (response3.isSuccessful) {
                            val response2: OnlineQuizModel? = response3.body()
                            // Setting value directly is valid because this block runs on
                            // Dispatchers.Main; a missing body sets null.
                            liveData!!.value = response2
                            Log.d("debug", "success online quiz:" + response3.code())
                        } else {
                            // Non-success codes touch neither LiveData, so observers see nothing
                            // for this case.
                            Log.d("debug", "Error online quiz:" + response3.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception online quiz:" + e.message)

                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops online quiz:" + "Something else went wrong" + Unit)

                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops online quiz:" + "connectionError" + Unit)
                // postValue is used because this catch runs on the IO thread; here the connection
                // LiveData is only ever given this one string.
                connectionLiveData.postValue("disconnected")
            }
        }
    }
}
