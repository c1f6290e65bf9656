/*
 * Sends an acceptance for one agreement id and reports the HTTP status back through liveData. The
 * request runs on a new IO coroutine, and the result is switched to the main thread before it is
 * written with value. The failure path uses postValue instead, because it is still on the IO
 * thread.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.data.APIClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException

class AcceptAgreementService {
    fun main(token: String, id: Int, liveData: MutableLiveData<Int>?) {
        val jsonObject = JSONObject()
        jsonObject.put("agreementId", id)

        // Round-trips the org.json body through its string form into a Gson JsonObject; for id 7
        // the body sent is {"agreementId":7}.
        val gsonObject = JsonParser().parse(jsonObject.toString()) as JsonObject
        val service = APIClient.getCoreClient();
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The Authorization value is the token prefixed with "bearer ".
                val response = service!!.acceptAgreement("bearer $token", gsonObject)
                //main thread
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            liveData!!.value = response.code()
                            Log.d("debug", "success acc agreement: " + response.code())
                        } else {
                            // Failures store the status code too, so observers can tell outcomes
                            // apart only by the number, for example 200 versus 401.
                            liveData!!.value = response.code()

                            Log.d("debug", "Error acc agreement: " + response.code())
                        }
                    } catch (e: HttpException) {

                        Log.d("debug", "Exception acc: " + e.message)

                    } catch (e: Throwable) {

                        e.printStackTrace()

                        Log.d("debug", "Ooops acc: Something else went wrong" + Unit)
                    }
                }

            } catch (e: Exception) {
                // A failed request (no connection, null client) ends here, and liveData is set
                // to 0 (no HTTP status), which observers treat as not accepted.
                e.printStackTrace()
                liveData?.postValue(0)


                Log.d("debug", "Ooops:connectionError" + Unit)


            }
        }
    }
}
