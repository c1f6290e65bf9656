/*
 * Loads the list of payment gateways for a token and publishes it into captchaLiveData. The call
 * goes through APIClient.coreClient in a coroutine on the IO dispatcher. On success, the list body
 * is set as the value on the main thread. Error codes and exceptions are only logged, and the
 * previous value stays in place.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.PaymentGatewayModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class PaymentGatewayListService {
    fun main(token:String,captchaLiveData: MutableLiveData<List<PaymentGatewayModel>>?) {
        val APIInterface = APIClient.coreClient
        CoroutineScope(Dispatchers.IO).launch {

            try {
                val response = APIInterface!!.paymentGatewayList("bearer " + token)
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            // response.body() can be null even on success, and that null is then
                            // stored as the value.
                            captchaLiveData!!.value = response.body()
                            Log.d("debug", "success gateways:" + response.code())
                        } else {
                            Log.d("debug", "Error gateways:" + response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception gateways:" + e.message)

                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops gateways:" + "Something else went wrong" + Unit)
                    }
                }
            } catch (e: Exception) {
                // Network failures end here with only a log line, and unlike the registration
                // status service, no connection state is reported.
                e.printStackTrace()
                Log.d("debug", "Ooops:" + "connectionError" + Unit)
            }
        }

    }
}
