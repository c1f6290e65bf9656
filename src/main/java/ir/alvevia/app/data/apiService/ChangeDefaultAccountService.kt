/*
 * Sends a request to change the default account with the given id and reports the result through
 * two LiveData objects. The id goes into an org.json object, which is reparsed into a Gson
 * JsonObject for the external client. The call runs on an IO coroutine and its result is handled
 * on the main thread. A success sets the response body on liveData. A server error sets the
 * "Message" field of the error JSON on newOrderErrorLiveData, and a thrown call posts a fixed
 * connection message there instead.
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response

class ChangeDefaultAccountService {
    fun main(
        token: String,
        id: String,
        liveData: MutableLiveData<ResponseBody>?,
        newOrderErrorLiveData: MutableLiveData<String>
    ) {
        // The round trip through a JSON string turns the org.json object into the Gson type that
        // changeDefaultAccount takes.
        val jsonObject = JSONObject()
        jsonObject.put("id", id)
        val parser = JsonParser()
        val gsonObject = parser.parse(jsonObject.toString()) as JsonObject
        val apiInterface: APIInterface? = APIClient.getExternalClient()
        // The scope gets its own new job that no caller holds, so main returns at once and the
        // request is not cancelled with any screen lifecycle.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response: Response<ResponseBody> =
                    apiInterface!!.changeDefaultAccount("bearer $token", gsonObject)
                // LiveData.setValue must run on the main thread, so the code switches threads
                // before it touches either LiveData.
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {


                            liveData!!.setValue(response.body())
                            Log.d("debug", "success delete document: " + response.code())
                        } else {

                            try {
                                // If the error body is missing, is not JSON or has no "Message"
                                // key, the catch below only logs, and newOrderErrorLiveData keeps
                                // its old value.
                                val errorString = response.errorBody()!!.string()
                                Log.d("debug", "Error 1: " + errorString)
                                val jObjError = JSONObject(errorString)

                                newOrderErrorLiveData.value =
                                    jObjError.getString("Message")
                            } catch (e: Exception) {
                                Log.d("debug", "Error 3: " + e.printStackTrace())
                            }
                            Log.d("debug", "Error delete document: " + response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception delete document: " + e.message)
                        newOrderErrorLiveData.value = e.message.toString()
                    } catch (e: Throwable) {
                        newOrderErrorLiveData.value = "خطا در اتصال به سرور"
                        Log.d("debug", "Ooops delete document: Something else went wrong" + e.printStackTrace())
                    }
                }
            } catch (e: Exception) {
                // This catch runs on the IO thread, so the message is posted to the main looper
                // rather than set directly.
                Handler(Looper.getMainLooper()).post {

                    newOrderErrorLiveData.value = "خطا در اتصال به اینترنت"
                }
                Log.d("debug", "Ooops delete document:connectionError" + e.printStackTrace())

            }
        }
    }
}
