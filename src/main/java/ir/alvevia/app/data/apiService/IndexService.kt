/*
 * Sends an index request on a background coroutine and publishes the result to a LiveData. The
 * request carries a bearer token, a copy of the given index list and a date string, and goes
 * through the Mdp client. On success the parsed body is posted on the main thread. Every failure
 * is only logged, and the LiveData is left as it was.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.IndexModel
import ir.alvevia.app.utils.NumberConvertor
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class IndexService {
    fun main(
        index: ArrayList<String>,
        token: String,
        indexLiveData: MutableLiveData<IndexModel>?,
    ) {
        val datePattern = "MM-dd-yyyy"
        val simpleDateFormat = SimpleDateFormat(datePattern, Locale.getDefault())
        // Today's date in month-day-year order under the default locale, passed through
        // NumberConvertor.convert before it becomes the request's date argument.
        val currentDate = simpleDateFormat.format(Date())
        val currentTime = NumberConvertor.convert(currentDate)

        // The list is copied element by element, so the request gets its own list object rather
        // than the caller's.
        val indexArray = ArrayList<String>()
        for (idx in index.indices){
            indexArray.add(index[idx])
        }

        val service = APIClient.getMdpClient()

        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The call runs on the IO dispatcher. A null client throws here, before the
                // main-thread block is reached, and the outer catch only logs it.
                val response = service!!.index("bearer $token", indexArray, currentTime)
                withContext(Dispatchers.Main) {
                    try {
                        // A non-success status is only logged, so observers get no value for that
                        // call.
                        if (response.isSuccessful) {
                            indexLiveData!!.value = response.body()
                            Log.d("debug", "success index:" + response.code())
                        } else {
                            Log.d("debug", "Error index:" + response.code())

                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception index:" + e.message)

                    } catch (e: Throwable) {
                        Log.d("debug", "Ooops index:" + "Something else went wrong" + e.printStackTrace())
                    }
                }
            } catch (e: Exception) {
                Log.d("debug", "Ooops:" + "connectionError" + e.printStackTrace())
            }
        }
    }
}
