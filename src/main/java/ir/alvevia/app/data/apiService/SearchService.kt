/*
 * Runs a search on the Mdapi client with a caller-built JSON object and publishes the returned
 * list through a LiveData. The caller's org.json object is converted into a Gson JsonObject before
 * the coroutine starts. The call is then made on the IO dispatcher, and the result is assigned on
 * the main thread. Error codes and exceptions are only logged, so the LiveData keeps its previous
 * list on failure.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.SearchModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException

class SearchService {
    fun main(
        jsonObject: JSONObject,
        token: String,
        searchLiveDataMain: MutableLiveData<List<SearchModel>>?
    ) {
        var jsonElement = JsonParser().parse(jsonObject.toString()) as JsonObject


        val mainClient = APIClient.getMdapiClient()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = mainClient!!.search("bearer $token", jsonElement)
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            searchLiveDataMain!!.value = response.body()
                            Log.d("debug", "success search:${response.code()}")

                        } else {
                            Log.d("debug", "Error search:${response.code()}")
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception search:${e.message}")
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops search:Something else went wrong" + Unit)

                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops:connectionError" + Unit)

            }
        }


    }
}
