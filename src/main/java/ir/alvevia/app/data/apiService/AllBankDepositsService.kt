/*
 * Fetches all bank deposits with a bearer token and puts the response body into a caller-supplied
 * LiveData. main starts an IO coroutine and returns at once, so results arrive only through the
 * LiveData. Non-success statuses and exceptions are only logged and leave the LiveData unchanged.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.AllBankDepositsModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class AllBankDepositsService {
    fun main(token: String, liveData: MutableLiveData<AllBankDepositsModel>?) {
        val externalClient = APIClient.externalClient


        // The scope is created for each call and tied to no lifecycle, so the request keeps
        // running after the caller goes away.
        CoroutineScope(Dispatchers.IO).launch {
            try {

                val response = externalClient!!.getAllBankDeposits("bearer $token")

                // Switching to Main is needed because LiveData.value may only be set on the main
                // thread.
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {

                            liveData!!.value = response.body()

                            Log.d("debug", "success allBankDeposits: ${response.code()}")

                        } else {
                            Log.d("debug", "Error allBankDeposits: ${response.code()}")
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception allBankDeposits: ${e.message}")
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops allBankDeposits: Something else went wrong" + Unit)
                    }
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
                Log.d("debug", "Ooops allBankDeposits:connectionError" + Unit)

            }
        }

    }
}
