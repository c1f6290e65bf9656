/*
 * Fetches the party-detail PDF through the interface client and sets its response body on a
 * LiveData. The request runs in a new IO coroutine with a bearer token header, and the result is
 * set from the main dispatcher because setValue requires the main thread. When the call throws,
 * the error is only logged and the LiveData is left unchanged.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.data.APIInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.HttpException
import retrofit2.Response

class GetPartyDetailPDFService {
    fun main(
        token: String,
        liveData: MutableLiveData<ResponseBody>
    ) {


        val service: APIInterface? = APIClient.getInterfaceClient()

        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            try {


                val responsePDF: Response<ResponseBody> = service!!.getPartyDetailPdf(
                    "bearer $token"
                )

                withContext(Dispatchers.Main) {
                    try {
                        if (responsePDF.isSuccessful) {

                            liveData.setValue(responsePDF.body())
                            Log.d("debug", "success pdf:" + responsePDF.code())

                        } else {
                            // Set for both outcomes; on a non-2xx status Retrofit's body() is
                            // null.
                            liveData.setValue(responsePDF.body())
                            Log.d("debug", "Error pdf:" + responsePDF.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception pdf:" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops pdf:" + "Something else went wrong  " + Unit)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops pdf:" + "connectionError" + Unit)
            }
        }
    }
}
