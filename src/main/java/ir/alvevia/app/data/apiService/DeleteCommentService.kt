/*
 * Asks the social core service to delete a comment, passing text along, and hands the raw response
 * body to the given LiveData. Work starts on a new IO coroutine and the result is set from the
 * main thread, so the method returns before the request finishes. Errors are only logged, so the
 * LiveData changes only on a success code.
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

class DeleteCommentService {

    fun main(token: String, text: String, liveData : MutableLiveData<ResponseBody>?) {
        val socialCoreClient = APIClient.socialCoreClient

        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Unlike the other two services, text comes first and the token second, sent as
                // "bearer <token>".
                val response = socialCoreClient!!.deleteComment(text,"bearer $token")

                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            liveData!!.value = response.body()

                            Log.d("debug", "success delete:" + response.code())
                        } else {
                            Log.d("debug", "Error delete:" + response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception delete:" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops delete:" + "Something else went wrong" + Unit)
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops delete:" + "connectionError" + Unit)
            }
        }
    }
}
