/*
 * Sends a text value and a group id to the core API's edit call and reports the outcome through
 * LiveData. The body is built, converted to Gson form and sent with a bearer token on an IO
 * coroutine, so main returns before any response arrives. Results are switched to the main thread:
 * a successful body goes to liveData, while server or connection failures become messages in
 * newOrderErrorLiveData.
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

class EditDidebanService {
    fun main(
        token: String,
        id: String,
        name: String,
        liveData: MutableLiveData<ResponseBody>?,
        newOrderErrorLiveData: MutableLiveData<String>
    ) {
        val jsonObject = JSONObject()
        jsonObject.put("text", name)
        jsonObject.put("groupId", id)

        // The body is built with org.json, and its string is then re-parsed by Gson because the
        // call takes a Gson JsonObject; the cast holds because that string is always a JSON
        // object.
        val gsonObject: JsonObject =
            JsonParser().parse(jsonObject.toString()) as JsonObject
        val service = APIClient.getCoreClient()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = service!!.editDideban("bearer $token", gsonObject)

                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            liveData!!.value = response.body()
                            Log.d("debug", "success edit dideban: ${response.code()}")
                        } else {
                            // The error body is read once, since string() consumes it, and its
                            // Message field is taken; a missing, non-JSON or Message-less body
                            // throws, is logged, and leaves the error LiveData unchanged.
                            try {
                                val error = response.errorBody()!!.string()
                                Log.d("debug", "Error 1: $error")
                                val jObjError = JSONObject(error)
                                newOrderErrorLiveData.value = jObjError.getString("Message")
                            } catch (e: Exception) {
                                e.printStackTrace()
                                Log.d("debug", "Error 3: ${Unit}")
                            }
                            Log.d("debug", "Error edit dideban: ${response.code()}")
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception edit dideban: ${e.message}")
                        newOrderErrorLiveData.value = e.message.toString()
                    } catch (e: Throwable) {
                        newOrderErrorLiveData.value = "خطا در اتصال به سرور"
                        e.printStackTrace()
                        Log.d("debug", "Ooops edit dideban: Something else went wrong" + Unit)
                    }
                }
            } catch (e: Exception) {
                // This catch runs on the IO thread, where LiveData.value cannot be set, so the
                // message is posted to the main looper.
                Handler(Looper.getMainLooper()).post {
                    newOrderErrorLiveData.value = "خطا در اتصال به اینترنت"
                }
                e.printStackTrace()
                Log.d("debug", "Ooops edit dideban:connectionError" + Unit)
            }
        }

    }
}
