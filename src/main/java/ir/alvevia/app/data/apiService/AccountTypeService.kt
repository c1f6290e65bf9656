/*
 * Fetches the account types for a token and passes them to a LiveData. main returns at once: the
 * request runs in a new coroutine on the IO dispatcher, then the response is handled on the main
 * thread, where a successful body is stored and every other outcome is only logged.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.AccountTypesModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class AccountTypeService {
    fun main(token: String, liveData: MutableLiveData<AccountTypesModel>?) {

        val webService = APIClient.getExternalClient()

        // The scope is created per call and nothing here cancels it, so the request is not tied to
        // the caller's lifecycle.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // A null client throws here and is caught by the outer catch, logged as a
                // connection error.
                val response = webService!!.getAccountTypes("bearer $token")
                withContext(Dispatchers.Main) {
                    try {

                        // A non-2xx code leaves the LiveData unchanged; a 2xx with no body sets it
                        // to null.
                        if (response.isSuccessful) {
                            liveData!!.value = response.body()
                            Log.d("debug", "success account types: ${response.code()}")
                        } else {
                            Log.d("debug", "Error account types: ${response.code()}")
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception account types: ${e.message}")
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops account types: Something else went wrong${Unit}")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops account types:connectionError${Unit}")
            }
        }
    }
}
