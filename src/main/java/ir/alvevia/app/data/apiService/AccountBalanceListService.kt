/*
 * Fetches the account balance list on the IO dispatcher using a bearer token and, back on the main
 * dispatcher, sets the response body into the given LiveData. Non-success statuses and all
 * exceptions are only logged, so observers see no change in those cases and get no error signal.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.AccountBalanceListModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class AccountBalanceListService {
    fun main(
        token: String,
        liveData: MutableLiveData<AccountBalanceListModel>?
    ) {
        val apiInterface = APIClient.externalClient
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = apiInterface!!.accountBalanceList("bearer $token")
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            // liveData is nullable in the signature but dereferenced with !!, so a
                            // null argument throws here and is handled by the Throwable catch
                            // below.
                            liveData!!.value =
                                response.body()
                            Log.d("debug", "success acc balance: " + response.code())
                        } else {
                            Log.d("debug", "Error acc balance: " + response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception acc: " + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops acc:Something else went wrong$Unit")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops:connectionError$Unit")
            }
        }
    }

}
