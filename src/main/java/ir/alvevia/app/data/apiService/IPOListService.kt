/*
 * Fetches the first page of the IPO list from the core API on a background coroutine and publishes
 * the parsed response body to the caller's LiveData on the main thread. The request body is fixed,
 * and the token is the only input that varies. Network failures are only logged, while HTTP error
 * responses still reach the LiveData.
 */
package ir.alvevia.app.data.apiService

import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.google.gson.JsonParser

import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.IPOListModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

import retrofit2.HttpException

class IPOListService {

    fun main(token:String, liveData: MutableLiveData<IPOListModel>?) {
        // The body is built with org.json and then re-parsed into a Gson JsonObject for ipoList;
        // it always asks for page 1 with 25 entries.
        val jsonGet = JSONObject()
        jsonGet.put("pageSize", 25)
        jsonGet.put("page", 1)
        val gsonGet = JsonParser().parse(jsonGet.toString()) as JsonObject
        val apiService = APIClient.getCoreClient()
        // This is a new standalone scope, so the request is not tied to any lifecycle and runs to
        // completion on its own.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = apiService!!.ipoList("bearer $token", gsonGet)
                // LiveData.value may only be set on the main thread, hence the switch before
                // publishing.
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful){
                            liveData!!.value = response.body()
                            Log.d("debug", "success ipo list:"+ response.code())
                        } else {
                            // For a non-successful Retrofit response, body() is null, so observers
                            // receive null here.
                            liveData!!.value = response.body()
                            Log.d("debug", "Error ipo list:"+ response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception ipo list:"+ e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops ipo list:"+ "Something else went wrong" + Unit)
                    }
                }
            }catch (e: Exception){
                e.printStackTrace()
                Log.d("debug", "Ooops:" + "connectionError" + Unit)
            }
        }
    }
}
