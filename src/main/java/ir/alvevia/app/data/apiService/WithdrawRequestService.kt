/*
 * Sends a withdrawal request and publishes the server's reply into a LiveData. main builds a JSON
 * body from the date, bank account id and amount, and converts it to a Gson JsonObject. It then
 * makes the call on an IO coroutine and switches to the main thread to set the result. Every
 * failure is only logged, so on a non-success response or a thrown error observers see no new
 * value.
 */
package ir.alvevia.app.data.apiService

import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.google.gson.JsonParser

import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.WithdrawModel
import ir.alvevia.app.utils.NumberConvertor
import ir.alvevia.app.utils.ThousandSeparator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

import retrofit2.HttpException

class WithdrawRequestService {
    fun main(
        token: String, amount: String, gateway: Int,
        liveData: MutableLiveData<WithdrawModel>?,
        selectedDate: String
    ) {
        val responseBody = JSONObject()
        responseBody.put("requestDate", NumberConvertor.convert(selectedDate))
        responseBody.put("bankAccountId", gateway)
        responseBody.put("requestedAmount", ThousandSeparator.replace(amount))
        // description and necessaryPhone are always sent as empty strings, whatever the caller
        // wants.
        responseBody.put("description", "")
        responseBody.put("necessaryPhone", "")
        // The org.json body is serialized and parsed again into the Gson JsonObject that
        // withdrawRequest is called with.
        val jmm = JsonParser().parse(responseBody.toString()) as JsonObject
        val client = APIClient.getExternalClient()
        // A new scope is made on each call and is tied to no lifecycle, so main returns at once
        // and the result arrives later.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // A null client throws here inside the outer try, and the outer catch logs it as a
                // connection error.
                val response = client!!.withdrawRequest(
                    "bearer $token", jmm
                )
                // LiveData.value may only be set on the main thread, so the response is handled
                // there.
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            val item = response.body()
                            // A null liveData throws here, and the Throwable catch below takes it;
                            // a null body posts null.
                            liveData!!.value = item
                            Log.d(
                                "debug",
                                "success withdraw:" + "${response.code()}"
                            )
                        } else {
                            // A non-2xx response only logs its code; liveData keeps its old value.
                            Log.d(
                                "debug",
                                "Error withdraw:" + "${response.code()}"
                            )
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception withdraw:" + "${e.message}")
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d(
                            "debug",
                            "Ooops withdraw:" + "Something else went wrong" + "${Unit}"
                        )
                    }
                }
            } catch (e: Exception) {
                // Any exception from the request itself, for example an I/O failure, ends up here,
                // is logged and posts nothing.
                e.printStackTrace()
                Log.d(
                    "debug",
                    "Ooops:" + "connectionError" + "${Unit}"
                )
            }
        }

    }

}
