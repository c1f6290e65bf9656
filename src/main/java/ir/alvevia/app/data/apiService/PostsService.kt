/*
 * Loads the posts list for a token on a background IO coroutine and hands the response body to the
 * supplied LiveData on the main thread. main returns before the request finishes, so observers of
 * the LiveData receive the result. Every failure path only writes to the log.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.PostsModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class PostsService {
    fun main(token:String,liveData: MutableLiveData<PostsModel>?) {
        val api = APIClient.getSocialCoreClient()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The token is sent with a lowercase bearer prefix. Any exception thrown by this
                // call, including one from a null client, falls through to the outer catch.
                val response = api!!.posts("bearer $token")

                // Update UI in main thread
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            // A successful response with no body still assigns null, so observers
                            // must handle a null PostsModel.
                            liveData!!.value = response.body()
                            Log.d("debug", "success posts:"+response.code())

                        } else {
                            Log.d("debug", "Error posts:"+response.code())

                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception posts:" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops posts:"+"Something else went wrong" + Unit)

                    }

                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops posts:"+"connectionError" + Unit)

            }

        }

    }
}
