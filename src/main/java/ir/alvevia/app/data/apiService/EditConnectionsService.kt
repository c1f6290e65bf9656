/*
 * Sends an edit-contact request on an IO coroutine and reports the outcome through two LiveData
 * objects. The `request` flag picks both the API client and the request shape: multipart form
 * parts or a JSON body. Once back on the main thread, a successful response body is parsed, and
 * its "isError" flag decides whether the message goes to `newOrderErrorLiveData` or the body goes
 * to `liveData`. HTTP failures and thrown exceptions post fixed messages to
 * `newOrderErrorLiveData` instead.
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
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.HttpException

class EditConnectionsService  {

    fun main(
        token: String,
        mobile:String,
        email: String,
        comment: String,
        liveData: MutableLiveData<ResponseBody>?,
        newOrderErrorLiveData: MutableLiveData<String>,
        request: Boolean,
        phone:String
    ) {
        // A null client fails at the `!!` inside the try, so it ends in the outer catch as a
        // connection-error message.
        val client = if (request) APIClient.getExternalClient() else APIClient.getInterfaceClient()
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            // Send the request and get response
            try {
                val response = if (request) {

                    // This local shadows the `mobile` parameter, and the form part is built from
                    // the parameter's value.
                    val mobile = MultipartBody.Part.createFormData("mobile",mobile )
                    val email1 = MultipartBody.Part.createFormData("email", email)
                    val comment1 = MultipartBody.Part.createFormData("comment",comment)
                    client!!.editConnection("bearer $token",mobile,email1,comment1)

                } else {
                    val jsonObject = JSONObject()

                    // Only this branch sends `phone`; `comment` goes under "homeAddress", and all
                    // fields are nested under an "Entity" key.
                    val jsonObject2= JSONObject()
                    jsonObject2.put("email", email)
                    jsonObject2.put("mobile", mobile)
                    jsonObject2.put("homeAddress", comment)
                    jsonObject2.put( "homePhone", phone)

                    jsonObject.put("Entity",jsonObject2)

                    // Round-trips through a string to turn the org.json object into the Gson
                    // `JsonObject` that `updateContact` takes.
                    val gsonObject: JsonObject = JsonParser().parse(jsonObject.toString()) as JsonObject
                    client!!.updateContact("bearer $token",gsonObject)
                }
                // Switch from a IO thread(worker thread) to Main thread

                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {

                            try {
                                // The body stream can be read only once, so the text is kept in
                                // `body` for both parsing and rebuilding.
                                val body = response.body()!!.string()
                                val json = JSONObject(body)
                                // A missing "isError" key, non-JSON text or a null `liveData`
                                // throws here and lands in the catch below, which posts nothing.
                                if (json.getBoolean("isError")){
                                    newOrderErrorLiveData.value = json.getString("message")
                                }else{
                                    // Rebuilt from the saved string with the original content
                                    // type, because the first body has already been consumed.
                                    liveData!!.value = ResponseBody.create(response.body()!!.contentType(), body)
                                    Log.d("debug", "success edit: " + response.code())
                                }

                            } catch (e: Exception) {
                                // Print Error!
                                e.printStackTrace()
                                Log.d("debug", "Error 3: " + Unit)
                            }


                        } else {
                            newOrderErrorLiveData.value = "خطا در اتصال به سرور"
                            Log.d("debug", "Error edit: " + response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception edit connection: " + e.message)
                        newOrderErrorLiveData.value = e.message.toString()
                    } catch (e: Throwable) {
                        newOrderErrorLiveData.value = "خطا در اتصال به سرور"
                        e.printStackTrace()
                        Log.d(
                            "debug",
                            "Ooops edit connection: " + "Something else went wrong" + Unit
                        )
                    }
                }
            } catch (e: Exception) {
                // Print Error!
                val handler = Handler(Looper.getMainLooper())
                // The outer catch runs on the IO thread, where setting `value` isn't allowed, so
                // the assignment is posted to the main looper.
                handler.post(Runnable { newOrderErrorLiveData.value = "خطا در اتصال به اینترنت" })
                e.printStackTrace()
                Log.d("debug", "Ooops edit connection:connectionError" + Unit)
            }
        }
    }

}
