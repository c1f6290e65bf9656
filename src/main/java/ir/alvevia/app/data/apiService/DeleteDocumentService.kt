/*
 * Asks the external API client to delete one attachment and reports the outcome through two
 * LiveData objects: the response body goes to liveData, and error text goes to
 * newOrderErrorLiveData. The request body is built with org.json as
 * {"entity":{"attachmentId":...}} and then converted to a Gson JsonObject for the client. The
 * network call runs in a new coroutine on Dispatchers.IO, and every LiveData write happens on the
 * main thread. Nothing is returned, so callers learn the outcome only by observing the two
 * LiveData objects.
 */
package ir.alvevia.app.data.apiService

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.data.APIClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.HttpException

class DeleteDocumentService {
    fun main(token: String, attachmentId: String, liveData: MutableLiveData<ResponseBody>?, newOrderErrorLiveData: MutableLiveData<String>) {

        val data1 = JSONObject()
        data1.put("attachmentId", attachmentId)

        val data = JSONObject()
        data.put("entity", data1)
        // The org.json object is serialized and reparsed by Gson, so attachmentId "42" is sent as
        // {"entity":{"attachmentId":"42"}}.
        val gsonObject = JsonParser().parse(data.toString()) as JsonObject

        val externalClient = APIClient.getExternalClient()
        CoroutineScope(Dispatchers.IO).launch {
            // Interact with API
            try {
                // Failures thrown by the call itself, such as a missing connection, skip the
                // main-thread block and land in the outer catch, which posts the internet-error
                // message.
                val response = externalClient!!.deleteDocument("bearer $token", gsonObject)
                // LiveData.value may only be set on the main thread, so response handling switches
                // there.
                withContext(Dispatchers.Main){
                    try {
                        if (response.isSuccessful) {
                            // A successful HTTP response may still carry an application-level error
                            val errorBodyString = response.body()!!.string()
                            Log.d("debug", "Error 1: $errorBodyString")
                            // If the body is not JSON, or lacks "isError", the JSONException is
                            // caught by the Throwable branch and the generic server-error message
                            // is shown.
                            val errorObj = JSONObject(errorBodyString)
                            if (errorObj.getBoolean("isError")) {
                                Log.d("debug", "Error delete document: ${response.code()}")
                                newOrderErrorLiveData.value = errorObj.getString("message")
                            } else {
                                Log.d("debug", "success delete document: ${response.code()}")
                                // string() has already consumed the body stream, so a new
                                // ResponseBody is built from the read text with the original
                                // content type.
                                liveData!!.value = ResponseBody.create(response.body()!!.contentType(), errorBodyString)
                            }
                        } else {
                            try {
                                // If the error body is absent or not JSON with a "message", the
                                // inner catch logs the exception and no error text reaches the
                                // LiveData.
                                val errorBodyString = response.errorBody()!!.string()
                                Log.d("debug", "Error 1: $errorBodyString")

                                val errorObj = JSONObject(errorBodyString)
                                newOrderErrorLiveData.value = errorObj.getString("message")
                            } catch (e:Exception){
                                e.printStackTrace()
                                Log.d("debug", "Error 3: $Unit")
                            }
                            Log.d("debug", "Error delete document: ${response.code()}")
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception delete document: ${e.message}")
                        newOrderErrorLiveData.value = e.message.toString()

                    } catch (e: Throwable) {
                        newOrderErrorLiveData.value = "خطا در اتصال به سرور"
                        e.printStackTrace()

                        Log.d("debug", "Ooops delete document: Something else went wrong" + Unit)
                    }
                }
            } catch (t: Exception) {
                // This catch runs on the IO thread, so the LiveData write is posted to the main
                // looper.
                Handler(Looper.getMainLooper()).post {
                    newOrderErrorLiveData.value = "خطا در اتصال به اینترنت"
                }
                t.printStackTrace()
                Log.d("debug", "Ooops delete document:connectionError" + Unit)

            }
        }
    }
}
