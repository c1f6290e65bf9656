/*
 * Loads the agreement list from the core client and posts it to the supplied LiveData. It follows
 * the same path as the other services: the request runs on Dispatchers.IO, then control switches
 * to Dispatchers.Main so that LiveData.value is set on the main thread. Failures are recorded only
 * in the debug log.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.data.APIInterface
import ir.alvevia.app.models.AgreementModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class AgreementListService() {

    fun main(token: String, liveData: MutableLiveData<List<AgreementModel>>?) {

        val coreClient: APIInterface? = APIClient.getCoreClient()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Callers pass the raw token, and the "bearer " prefix is added here.
                val response = coreClient!!.agreementList("bearer $token")

                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            val result = response.body()

                            // liveData is dereferenced with !!, so a null argument throws at this
                            // point, and the Throwable catch below only logs it.
                            liveData!!.value = result
                            Log.d("debug", "success get agreements:" + response.code())
                        } else {
                            Log.d("debug", "Error get agreements:" + response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception get agreements:" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops get agreements:Something else went wrong" + Unit)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops:connectionError" + Unit)
            }
        }
    }

}
