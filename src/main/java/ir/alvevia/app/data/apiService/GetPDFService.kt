/*
 * Downloads a PDF as a raw response body and hands it to a LiveData on the main thread. main picks
 * a client and endpoint from id and url: id 0 with an empty url uses getPDF on the external
 * client, id 0 with a url uses getPDFfromCore on the core client, and any other id sends a
 * serviceId request to downloadContractPdf on the external client. The call runs in an IO
 * coroutine, then the result is set from the main dispatcher because setValue must run on the main
 * thread.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.data.APIInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response

class GetPDFService {
    fun main(
        token: String,
        liveData: MutableLiveData<ResponseBody>,
        url: String,
        id: Int
    ) {


        // The client chosen here has to match the endpoint branch below, since both switch on the
        // same id and url tests.
        val service: APIInterface? = when (id) {
            0 -> {
                when (url.isEmpty()) {
                    true -> {
                        APIClient.getExternalClient()
                    }
                    else -> {
                        APIClient.getCoreClient()
                    }
                }
            }
            else -> {
                APIClient.getExternalClient()
            }
        }
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            try {
                // Every branch of the when below assigns this before it is read.
                lateinit var responsePDF: Response<ResponseBody>
                when (id) {
                    0 -> {
                        responsePDF = when (url.isEmpty()) {
                            true -> {
                                service!!.getPDF(
                                    "bearer $token"
                                )
                            }
                            else -> {
                                service!!.getPDFfromCore(
                                    url,
                                    "bearer $token"
                                )
                            }

                        }
                    }
                    else -> {
                        // Builds {"entity":{"serviceId":id}}; for example, id 7 gives
                        // {"entity":{"serviceId":7}}, which is then turned into a Gson JsonObject
                        // for the Retrofit call.
                        val jsonParam = JSONObject()
                        val JSONParam = JSONObject()

                        JSONParam.put("serviceId", id)

                        jsonParam.put("entity", JSONParam)


                        val jExp = JsonParser().parse(jsonParam.toString()) as JsonObject
                        responsePDF = service!!.downloadContractPdf(
                            "bearer $token",
                            jExp

                        )
                    }
                }

                withContext(Dispatchers.Main) {
                    try {
                        if (responsePDF.isSuccessful) {

                            liveData.setValue(responsePDF.body())
                            Log.d("debug", "success pdf:" + responsePDF.code())

                        } else {
                            // Both outcomes set body(); for a non-2xx status Retrofit's body() is
                            // null, so observers receive null.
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
