/*
 * Fetches the group list from the core client with a bearer token and publishes it to a LiveData.
 * The request runs on an IO coroutine and the result is handled on the main thread, and errors are
 * only logged. A private helper logs the user out by blanking the stored login entries and
 * restarting at WarmUpActivity.
 */
package ir.alvevia.app.data.apiService

import android.content.Intent
import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.G
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.DidebanGroupsModel
import ir.alvevia.app.ui.views.WarmUpActivity
import ir.alvevia.app.utils.SharedPreferenceHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class DidebanGroupListService {
    fun main(
        captchaLiveData: MutableLiveData<List<DidebanGroupsModel>>?,
        token: String
    ) {

        val coreClient =
            APIClient.getCoreClient()

        // The scope is not tied to any lifecycle, and main returns before the request finishes.
        CoroutineScope(Dispatchers.IO).launch {

            try {
                val response =
                    coreClient!!.didebanGroupList("bearer $token")

                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            // response.body() can be null even on success, in which case null is
                            // posted.
                            captchaLiveData!!.value = response.body()
                            Log.d("debug", "success dideban groups:"+response.code())
                        } else {
                            // Non-success codes are only logged, and the LiveData keeps its
                            // previous list.
                            Log.d("debug", "Error dideban groups:"+response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception dideban group:" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops dideban group:Something else went wrong" + Unit)
                    }
                }
            } catch (e: Exception) {

                // This is reached when the request itself throws, for example with no connection
                // or a null core client.
                e.printStackTrace()
                Log.d("debug", "Ooops:connectionError" + Unit)

            }

        }

    }

    private fun logoutUser() {
        val helper = SharedPreferenceHelper()
        // Both login entries are overwritten with empty strings rather than removed.
        helper.saveModel("Login","",G.context)
        helper.saveModel("LoginList","",G.context)

        val mainActivity= Intent(G.context, WarmUpActivity::class.java)
        // NEW_TASK allows starting from a non-Activity context, and CLEAR_TASK drops the existing
        // back stack so earlier screens cannot be returned to.
        mainActivity.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        G.context.startActivity(mainActivity)
    }
}
