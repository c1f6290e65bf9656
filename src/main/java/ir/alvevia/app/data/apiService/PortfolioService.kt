/*
 * Fetches a list of PortfolioModel from APIClient.coreClient with a bearer token on an IO
 * coroutine and sets it on the supplied LiveData on the main thread. An exception during the call
 * ends the coroutine after logging. A non-successful response is only logged and leaves the
 * LiveData unchanged. logoutUser clears the stored "Login" and "LoginList" entries and restarts
 * the app at WarmUpActivity.
 */
package ir.alvevia.app.data.apiService

import android.content.Intent
import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.G
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.PortfolioModel
import ir.alvevia.app.ui.views.WarmUpActivity
import ir.alvevia.app.utils.SharedPreferenceHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import retrofit2.Response

class PortfolioService {

    fun main(token: String, indexLiveData: MutableLiveData<List<PortfolioModel>>?) {
        // The client is read once, before the coroutine starts. A null client fails at the !!
        // below and is logged as a connection error.
        val client = APIClient.coreClient
        CoroutineScope(Dispatchers.IO).launch {
            var response: Response<List<PortfolioModel>>

            try {
                 response = client!!.portfolio("bearer $token")
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops:connectionError" + Unit)
                return@launch
            }

            try {
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            // The LiveData must be non-null here. Otherwise the !! throws and the
                            // Throwable handler logs it.
                            indexLiveData!!.value = response.body()
                            Log.d("debug", "success portfolio:" + response.code())
                        }
                        else
                            Log.d("debug", "Error portfolio:" + response.code())
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception portfolio:" +e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops portfolio:Something else went wrong" + Unit)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops:connectionError" + Unit)
            }
        }
    }


    /**
     * Empty strings are saved over both keys rather than removing them.
     */
    private fun logoutUser(){
        val helper = SharedPreferenceHelper()
        helper.saveModel("Login", "", G.context)
        helper.saveModel("LoginList", "", G.context)

        val intent = Intent(G.context, WarmUpActivity::class.java)
        // CLEAR_TASK together with NEW_TASK discards the existing back stack, so WarmUpActivity
        // becomes the only activity in the task.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        G.context.startActivity(intent)
    }
}
