/*
 * Requests the category type list from the social-core API on an IO coroutine, passing the token
 * as a bearer header. A successful response body is then posted to the caller's LiveData on the
 * main thread. Error statuses and exceptions are only logged, so the caller gets no signal of
 * failure.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.data.APIInterface
import ir.alvevia.app.models.CategoryTypeModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class CategoryTypeService {
    fun main(token: String, liveData: MutableLiveData<List<CategoryTypeModel>>?) {
        val socialCoreClient: APIInterface? = APIClient.socialCoreClient

        // A new scope is built on each call and its Job is discarded, so the request is not tied
        // to any lifecycle.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val respone =
                    socialCoreClient!!.categoryType(
                        "bearer $token"
                    )
                // Setting MutableLiveData.value must happen on the main thread, hence the switch
                // before touching liveData.
                withContext(Dispatchers.Main) {
                    try {
                        // check call is success or not
                        if (respone.isSuccessful) {
                            // A null liveData makes this throw NullPointerException, which the
                            // Throwable catch below logs.
                            liveData!!.value = respone.body()
                            Log.d("debug", "success category type:${respone.code()}")
                        } else  // error case
                            Log.d("debug", "Error category type:${respone.code()}")
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception category type:${e.message}")
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops category type:Something else went wrong" + Unit)
                    }
                }
            } catch (e: Exception) {
                // Network failures end here, and so does a null socialCoreClient, because its !!
                // throws before any request is made.
                e.printStackTrace()
                Log.d("debug", "Ooops category type:connectionError" + Unit)

            }

        }
    }
}
