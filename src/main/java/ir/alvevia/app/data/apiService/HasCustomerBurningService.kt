/*
 * Asks the customer backend whether the given customer id has a burning state, and publishes the
 * answer through LiveData. The method returns at once: the request runs in a new IO coroutine, and
 * the result is set later on the main thread. Error responses and exceptions are only logged, so
 * observers get nothing in those cases.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.HasCustomerBurningModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class HasCustomerBurningService {

    fun main(token: String, id: String, liveData: MutableLiveData<HasCustomerBurningModel>?) {

        val apiInterface = APIClient.getCustomerClient()

        // This scope is not kept anywhere, so the request cannot be cancelled from outside.
        CoroutineScope(Dispatchers.IO).launch {

            try {

                val response = apiInterface!!.hasCustomerBurning("bearer $token", id)

                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            // The id goes into the model with the answer. For example, "42"
                            // becomes 42, while a non-numeric id throws and ends up in the
                            // Throwable catch below.
                            var baseResponse = HasCustomerBurningModel()
                            baseResponse.id = id.toInt()
                            baseResponse.state = response.body()
                            liveData!!.value = baseResponse
                            Log.d("debug", "success has customer: ${response.code().toString()}")
                        } else {
                            Log.d("debug", "Error has customer: ${response.code().toString()}")
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception has customer: ${e.message}")
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops has customer: Something else went wrong" + e.printStackTrace())
                    }
                }
            } catch (e: Exception) {
                Log.d("debug", "Ooops has customer:connectionError" + e.printStackTrace())
            }
        }
    }
}
