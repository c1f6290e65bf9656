/*
 * Requests a customer earnings report for an optional date range and hands the parsed result to a
 * caller-supplied LiveData. The call returns at once: the request runs in a new IO coroutine, and
 * only a successful response is written to the LiveData, on the main thread. Every failure is only
 * logged, so observers receive nothing and must not wait on a value.
 */
package ir.alvevia.app.data.apiService

import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.google.gson.JsonParser

import ir.alvevia.app.data.APIClient
import ir.alvevia.app.data.APIInterface
import ir.alvevia.app.models.CustomerEarningByFilterModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

import retrofit2.HttpException

class CustomerEarningByFilterService {
    /**
     * Empty default dates are sent as empty strings rather than omitted, so the server receives
     * both keys on every call.
     */
    fun main(token: String, liveData: MutableLiveData<CustomerEarningByFilterModel>?, fromDate: String = "", toDate: String = "") {

        val parameter: JSONObject = JSONObject()
        parameter.put("fromDate", fromDate)
        parameter.put("toDate", toDate)
        parameter.put("type", 0)
        val parameter1: JSONObject = JSONObject()
        parameter1.put("reportFilter", parameter)



        // The body is built with org.json and reparsed into a Gson JsonObject, giving
        // {"reportFilter":{"fromDate":"","toDate":"","type":0}} unless dates are given; the type
        // is fixed.
        val gsonObject: JsonObject = JsonParser().parse(parameter1.toString()) as JsonObject

        val service: APIInterface? = APIClient.getCustomerClient()

        // A new scope is created on each call and is not tied to any lifecycle, so the request
        // keeps running even if the caller goes away.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = service!!.customerEarningsByFilter("bearer $token", gsonObject)
                // LiveData.value may only be set on the main thread, so the response is handled
                // after switching to Main.
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            // A null liveData throws here and is caught by the Throwable branch
                            // below. A successful but empty body is published as null.
                            liveData!!.value = response.body()
                            Log.d(
                                "debug",
                                "success customerEarningsByFilter: ${response.code()}"
                            )
                        } else {
                            // On a non-2xx status the LiveData is left untouched.
                            Log.d("debug", "Error customerEarningsByFilter: ${response.code()}")
                        }

                    } catch (e: HttpException) {
                        Log.d("debug", "Exception customerEarningsByFilter: ${e.message}")
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d(
                            "debug",
                            "Ooops customerEarningsByFilter: " + "Something else went wrong" + Unit
                        )
                    }
                }
            } catch (e: Exception) {
                // This outer catch covers failures thrown on the IO thread, such as a null service
                // or a network error from the suspend call.
                e.printStackTrace()
                Log.d("debug", "Ooops customerEarningsByFilter:" + "connectionError" + Unit)
            }
        }
    }
}
