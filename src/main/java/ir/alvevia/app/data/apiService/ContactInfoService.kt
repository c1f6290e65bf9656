/*
 * Requests contact info for a token on an IO coroutine, then on the main thread sets the result
 * into one LiveData and reports connection failure through a second. A successful response fills
 * liveData; an error code is only logged. Any exception thrown by the request itself posts
 * "disconnected" to connectionLiveData, which lets the caller tell a network failure apart from a
 * missing result.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.ContactInfoModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class ContactInfoService {

    /**
     * connectionLiveData is non-null, unlike liveData, because the failure path always posts to
     * it.
     */
    fun main(token: String, liveData: MutableLiveData<ContactInfoModel>?,connectionLiveData: MutableLiveData<String>) {

        val apiInterface= APIClient.getInterfaceClient()

        CoroutineScope(Dispatchers.IO).launch {

            try {

                val response = apiInterface!!.contactInfo("bearer $token")

                withContext(Dispatchers.Main) {
                    try {

                        if (response.isSuccessful){

                            liveData!!.value = response.body()
                            Log.d("debug","success contactInfo:${response.code()}")
                        }
                        else{
                            Log.d("debug","Error contactInfo:${response.code()}")
                        }

                    } catch (e: HttpException) {
                        Log.d("debug","Exception contactInfo:${e.message}")
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug","Ooops contactInfo:Something else went wrong${Unit}")
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug","Ooops contactInfo:connectionError${Unit}")
                // Posted rather than set because this catch block runs on the IO dispatcher.
                connectionLiveData.postValue("disconnected")
            }
        }
    }
}
