/*
 * Fetches hashtag data for a date range from the social-core backend and posts the response body
 * to LiveData. Both dates are passed through NumberConvertor before the request is sent. The work
 * runs in an unretained IO coroutine, and the result is set on the main thread. Errors are logged
 * and never posted.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.HashtagModel
import ir.alvevia.app.utils.NumberConvertor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class HashtagService {

    fun main(token: String, startDate: String, endDate: String, liveData: MutableLiveData<HashtagModel>?) {

        val apiInterface = APIClient.getSocialCoreClient()

        CoroutineScope(Dispatchers.IO).launch {

            try {
                // The conversion runs inside the outer try, so a throwing conversion is logged as
                // a connection error and no request is sent.
                val convertedFrom = NumberConvertor.convert(startDate)
                val convertedTo = NumberConvertor.convert(endDate)

                val response = apiInterface!!.hashtag("bearer $token", convertedFrom, convertedTo)

                // The response body may be null even on success, and it is posted as-is.
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            liveData!!.value = response.body()
                            Log.d("debug", "success hashtag:" + response.code().toString())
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
