/*
 * Sends an accept-service request off the main thread and reports the outcome through two LiveData
 * objects. The main method builds a JSON body on the IO dispatcher, converts it to a Gson
 * JsonObject and calls the external API client. It then switches to the main dispatcher to set
 * either the result or an error message. Exceptions thrown while building or sending the request
 * are caught outside that block and posted as a fixed connection error message.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.AcceptServicesModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.HttpException

class AcceptServicesService {
    fun main(
        token: String,
        id: String,
        otp: String,
        liveData: MutableLiveData<AcceptServicesModel>,
        acceptServicesErrorLiveData: MutableLiveData<String>
    ) {
        val apiInterface = APIClient.externalClient
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The body has the shape {"entity": {"serviceIds": [id], "otp": otp}}, with the
                // single id wrapped in a one-element array.
                val body = JSONObject()
                val mBody = JSONObject()
                val services = JSONArray()
                services.put(id)
                mBody.put("serviceIds", services)
                mBody.put("otp", otp)
                body.put("entity", mBody)

                // The org.json tree is reparsed from its string form into a Gson JsonObject, which
                // is the type passed to acceptService.
                val gsonObject = JsonParser().parse(body.toString()) as JsonObject

                val response = apiInterface!!.acceptService("bearer $token", gsonObject)

                // Running this block on Main lets both LiveData objects be assigned directly with
                // value instead of postValue.
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            val model = response.body()!!
                            // A successful HTTP response can still carry isError; in that case
                            // only the model's message reaches the error LiveData and liveData is
                            // left unchanged.
                            if (!model.isError) {
                                liveData.value =
                                    response.body()
                                Log.d("debug", "success send draft Order: " + response.code())
                            } else {
                                acceptServicesErrorLiveData.value =
                                    model.message
                            }
                        } else {
                            // Retrofit's body() is null for a non-2xx status, so observers of
                            // liveData receive null here.
                            liveData.value = response.body()
                            Log.d("debug", "Error accept service:" + response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception accept service:" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops accept service:Something else went wrong  $Unit")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops:connectionError$Unit")
                // postValue is needed because this handler runs on the IO dispatcher; exceptions
                // raised inside the Main block are caught there and never reach this point.
                acceptServicesErrorLiveData.postValue("خطا در اتصال به اینترنت")
                e.printStackTrace()
            }
        }
    }

}
