/*
 * Sends a request to add a bank account for the user behind the bearer token and reports the
 * outcome through two LiveData objects. main builds a JSON body from its arguments, turns it into
 * a Gson JsonObject and starts an IO coroutine that calls addBankAccount on
 * APIClient.externalClient. A successful status puts the response body on liveData. An error
 * status puts the server's "Message" text, or a fixed text, on newOrderErrorLiveData. A call that
 * throws reports a different fixed text through the main looper, and main returns before any of
 * this happens.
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

class AddBankAccountService {
    fun main(
        token: String,
        accountNumber: String,
        iban: String,
        bankId: String,
        branchCode: String,
        branchName: String,
        accountType: Int,
        liveData: MutableLiveData<ResponseBody>?,
        newOrderErrorLiveData: MutableLiveData<String>
    ) {
        val jBody = JSONObject()
        jBody.put("accountNumber", accountNumber)
        // The account is never sent as default, and its comment is empty.
        jBody.put("accountType", accountType)
        jBody.put("iban", iban)
        jBody.put("bankId", bankId)
        jBody.put("branchCode", branchCode)
        jBody.put("branchName", branchName)
        jBody.put("isDefault", false)
        jBody.put("comment", "")
        // The org.json object is written to text and parsed again because the client call takes a
        // Gson JsonObject; for example, accountNumber "123" ends up as the same
        // "accountNumber":"123" member.
        val body = JsonParser().parse(jBody.toString()) as JsonObject


        val customerClient = APIClient.externalClient
        // A new scope is made on each call, and nothing in this method keeps or cancels its job,
        // so the request is not tied to the caller's lifetime.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // If the request itself fails, the main-thread block is skipped and control goes
                // to the outer catch, which reports a connection error instead.
                val response = customerClient!!.addBankAccount("bearer $token", body)
                // Deliver the result on the main thread
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            val jObjError = response.body()
                            // body() can be null for a successful response with no content, and
                            // that null is set on liveData as it is.
                            liveData!!.value = jObjError
                            Log.d("debug", "success addBankAccount: ${response.code()}")
                        } else {
                            try{
                                // The error body can only be read once
                                val errorString = response.errorBody()!!.string()
                                Log.d("debug", "Error 1: $errorString")
                                val jObjError = JSONObject(errorString)
                                // A non-JSON body or a missing "Message" key is caught below,
                                // which posts a generic server error message.
                                newOrderErrorLiveData.value = jObjError.getString("Message")
                            }catch (e:Exception)
                            {
                                newOrderErrorLiveData.value = "خطا در اتصال به سرور"
                                Log.d("debug", "Error 3: ${e.printStackTrace()}")
                            }

                            // This runs after either path of the inner try, so every failed status
                            // is logged with its code.
                            Log.d(
                                "debug",
                                "Error addBankAccount: ${response.code()}"
                            )
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception addBankAccount: ${e.message}")
                        newOrderErrorLiveData.value = e.message.toString()
                    } catch (e: Throwable) {
                        newOrderErrorLiveData.value = "خطا در اتصال به سرور"
                        Log.d("debug", "Ooops addBankAccount: Something else went wrong${e.printStackTrace()}")
                    }
                }
            } catch (e: Exception) {
                // This catch runs on an IO thread, where setting LiveData.value directly is not
                // allowed, so the update is posted to a handler on the main looper.
                val mainHandler = Handler(Looper.getMainLooper())
                mainHandler.post {
                    newOrderErrorLiveData.value = "خطا در اتصال به اینترنت"
                }
                Log.d("debug", "Ooops addBankAccount:connectionError${e.printStackTrace()}")
            }
        }
    }
}
