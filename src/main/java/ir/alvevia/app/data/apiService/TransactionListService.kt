/*
 * Requests the transaction list for a date range with a bearer token. Both dates go through
 * NumberConvertor and then into a JSON body with preBalance set to true. The call runs on an IO
 * coroutine, and the result is assigned to liveData on the main thread, so main returns before any
 * data arrives. Failures are only logged.
 */
package ir.alvevia.app.data.apiService

import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.google.gson.JsonParser

import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.TransactionListModel
import ir.alvevia.app.utils.NumberConvertor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

import retrofit2.HttpException

class TransactionListService {

    fun main(token: String, liveData: MutableLiveData<TransactionListModel>?, startDate: String?, endDate: String?) {

        val fromDate = NumberConvertor.convert(startDate)
        val toDate = NumberConvertor.convert(endDate)


        // If a converted date is null, org.json put removes that key, so the body carries only the
        // dates that are present.
        val jsonObject = JSONObject().apply {
            put("fromDate", fromDate)
            put("toDate", toDate)
            put("preBalance", true)
        }
        // The org.json object is serialized and reparsed because the client takes a Gson
        // JsonObject. The cast holds because the text is always a JSON object.
        val gsonObject = JsonParser().parse(jsonObject.toString()) as JsonObject

        val client = APIClient.getExternalClient()

        CoroutineScope(Dispatchers.IO).launch {

            try {
                val response = client!!.transactionList("bearer $token", gsonObject)
                withContext(Dispatchers.Main) {
                    try {

                        if (response.isSuccessful) {
                            // If liveData is null, !! throws here and the Throwable handler below
                            // catches it, so nothing is published.
                            liveData!!.value = response.body()
                            Log.d("debug", "success account history:" + response.code())
                        } else {
                            Log.d("debug", "Error account history:" + response.code())
                        }

                    } catch (e: HttpException) {
                        Log.d("debug", "Exception account history:" + e.message);
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops account history:Something else went wrong" + Unit);
                    }

                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops:connectionError" + Unit)
            }

        }
    }

}
