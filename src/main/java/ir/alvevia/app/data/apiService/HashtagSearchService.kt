/*
 * Sends a hashtag text search to the social-core backend and hands the response body to LiveData.
 * The request runs in a new IO coroutine, and the result is delivered on the main thread. A
 * non-success code or a thrown error only produces a log line and leaves the LiveData untouched.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.HashtagSearchModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class HashtagSearchService {

    fun main(token: String, text: String, liveData: MutableLiveData<HashtagSearchModel>?) {

        val apiInterface = APIClient.getSocialCoreClient()

        CoroutineScope(Dispatchers.IO).launch {

            try {
                // The argument order differs from the sibling services: the search text comes
                // first and the "bearer"-prefixed token second.
                val response = apiInterface!!.hashtagSearch(text, "bearer $token")

                // LiveData.value may only be set on the main thread, hence the switch here.
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            // A null liveData throws here, and the Throwable catch swallows it.
                            liveData!!.value = response.body()
                            Log.d("debug","success hashtag:" + response.code().toString())
                        } else {
                            Log.d("debug", "Error hashtag:" + response.code().toString())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception hashtag:" + e.message)
                    } catch (e: Throwable) {
                        Log.d("debug", "Ooops hashtag:Something else went wrong" + e.printStackTrace())
                    }
                }
            } catch (e: Exception) {
                Log.d("debug", "Ooops hashtag:connectionError" + e.printStackTrace())
            }
        }
    }
}
