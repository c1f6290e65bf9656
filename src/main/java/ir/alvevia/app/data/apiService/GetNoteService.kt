/*
 * Requests notes for a single ISIN from the core API and delivers the parsed list to a LiveData.
 * The request body is assembled with org.json and converted into a Gson object, the call runs in
 * an IO coroutine, and the result is handed back on the main thread; failures are only logged.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.NoteModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.HttpException

class GetNoteService {

    fun main(token: String, isin: String, liveData: MutableLiveData<List<NoteModel>>?) {
        // Wraps the one ISIN in an array so the body sent is {"isins": [isin]}.
        val noHaveArray = JSONArray()
        noHaveArray.put(isin)
        val object3 = JSONObject()
        object3.put("isins", noHaveArray)
        // Re-parses the org.json text into a Gson JsonObject, the type passed to getNote.
        val json: JsonObject = JsonParser().parse(object3.toString()) as JsonObject
        val bearerToken = "Bearer $token"
        val response = APIClient.coreClient
        // A fresh scope is made per call and is not bound to any lifecycle.
        val coroutineScopeBuy = CoroutineScope(Dispatchers.IO)
        coroutineScopeBuy.launch {
            try {
                val response3 = response!!.getNote(bearerToken, json)
                // LiveData.value may only be set on the main thread, so the result is switched
                // there first.
                withContext(Dispatchers.Main) {
                    try {
                        if (response3.isSuccessful) {
                            val response2: List<NoteModel>? = response3.body()
                            // A successful response with an empty body sets the value to null;
                            // non-success codes leave the LiveData unchanged.
                            liveData!!.value = response2
                            Log.d("debug", "success get note:" + response3.code())
                        }
                        else {
                            Log.d("debug", "Error get note:" + response3.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception get note:" + e.message)

                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops get note:" + "Something else went wrong" + Unit)

                    }
                }
            } catch (e: Exception) {
                // Errors thrown by getNote itself land here and are only logged, so the caller
                // gets no signal.
                e.printStackTrace()
                e.printStackTrace()
                Log.d("debug", "Ooops get note:" + "connectionError" + Unit)

            }
        }
    }
}
