/*
 * Fetches the user's uploaded documents with a bearer token and delivers the parsed model to the
 * given LiveData. The request runs on the IO dispatcher and the result is set on the main thread,
 * while a failure of the request itself posts null.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.UploadedDocumentsModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class UploadedDocumentsService {
    fun main(token: String, uploadedDocumentsLiveData: MutableLiveData<UploadedDocumentsModel>) {

        val clientExternal = APIClient.getExternalClient()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = clientExternal!!.uploadedDocuments("bearer $token")
                // setValue must run on the main thread, hence the switch; any error raised inside
                // this block is only logged and leaves the LiveData unchanged.
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            uploadedDocumentsLiveData.value = response.body()

                            Log.d("debug", "success uploaded documents:${response.code()}")
                        } else {
                            // Retrofit returns a null body for non-2xx responses, so this sets the
                            // LiveData to null.
                            uploadedDocumentsLiveData.value = response.body()
                            Log.d("debug", "Error uploaded documents:${response.code()}")
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception uploaded documents:${e.message}")
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops uploaded documents:Something else went wrong  ${Unit}")
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops uploaded documents:connectionError${Unit}")
                // postValue is used because this catch still runs on the IO dispatcher, where
                // setting value directly is not allowed.
                uploadedDocumentsLiveData.postValue(null)
            }
        }
    }
}
