/*
 * Deletes a receipt by wrapping the id in a JSON body and sending it with a bearer token from an
 * IO coroutine. Back on the main thread, a 2xx reply whose model has isError set sends its message
 * to newOrderErrorLiveData, and any other 2xx reply goes to liveData. Non-2xx statuses, exceptions
 * while handling the reply, and a failed request each put a fixed message or the exception text
 * into newOrderErrorLiveData. Each path sets one of the two LiveData values.
 */
package ir.alvevia.app.data.apiService

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.data.APIInterface
import ir.alvevia.app.models.DeletePaymentModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException

class DeleteReceiptService {
    fun main(
        token: String,
        id: String,
        liveData: MutableLiveData<DeletePaymentModel>,
        newOrderErrorLiveData: MutableLiveData<String>
    ) {
        // The body is built with org.json and reparsed into the Gson JsonObject that deleteReceipt
        // is given; an id of "42" is sent as {"entity":"42"}.
        val obj = JSONObject()
        obj.put("entity", id)
        val jsonObject: JsonObject = JsonParser().parse(obj.toString()) as JsonObject

        val externalClient: APIInterface? = APIClient.getExternalClient()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = externalClient!!.deleteReceipt(
                    "bearer $token",
                    jsonObject
                )
                withContext(Dispatchers.Main)
                {
                    try {
                        if (response.isSuccessful) {
                            // A 2xx reply can still carry an error flag in its model; an empty
                            // body makes body()!! throw, and the Throwable catch below turns that
                            // into the server error message.
                            if (response.body()!!.isError) {
                                newOrderErrorLiveData.value = response.body()!!.message
                            } else {
                                liveData.value = response.body()
                                Log.d("debug", "success delete document: " + response.code())
                            }
                        } else {
                            // A non-2xx status logs and reports an error through newOrderErrorLiveData.
                            Log.d("debug", "Error delete document: " + response.code())
                            newOrderErrorLiveData.value = "خطا در اتصال به سرور"
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception delete document: " + e.message)
                        // The HttpException's own message text is passed on unchanged.
                        newOrderErrorLiveData.value = e.message.toString()
                    } catch (e: Throwable) {
                        newOrderErrorLiveData.value = "خطا در اتصال به سرور"
                        e.printStackTrace()
                        Log.d("debug", "Ooops delete document: Something else went wrong" + Unit)
                    }
                }
            } catch (e: Exception) {
                // This catch runs on the IO thread, so the error is posted to the main looper
                // instead of being assigned directly to the LiveData.
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    newOrderErrorLiveData.value = "خطا در اتصال به اینترنت"
                }
                e.printStackTrace()
                Log.d("debug", "Ooops delete document:connectionError" + Unit)
            }
        }
    }
}
