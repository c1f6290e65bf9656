/*
 * Saves a customer through the interface client using a bearer token and reports the outcome
 * through two LiveData objects. main sends the request on an IO coroutine, then on the main thread
 * sets liveData to the response body when the HTTP status is successful. A non-success status is
 * only logged. If the call itself throws, connectionLiveData receives "disconnected" instead.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.HttpException

class SaveCustomerService {


    fun main(
        token: String,
        liveData: MutableLiveData<ResponseBody>?,
        connectionLiveData: MutableLiveData<String>
    ) {

        val service = APIClient.getInterfaceClient()

        CoroutineScope(Dispatchers.IO).launch {

            try {

                // The token is sent with a lowercase "bearer " prefix as the argument to
                // saveCustomer.
                val response = service!!.saveCustomer("bearer "+token)
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            // If liveData is null, !! throws here and the Throwable catch below
                            // logs it.
                            liveData!!.value = response.body()
                            Log.d("debug", "success save customer:" + response.code())
                        } else {
                            Log.d("debug", "Error save customer:" + response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception save customer:" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops save customer:" + "Something else went wrong" + Unit)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops save customer:connectionError" + Unit)
                // postValue is used because this catch runs on the IO thread, not on Main.
                connectionLiveData.postValue("disconnected")
            }

        }

    }

}
