/*
 * Saves a note for an instrument. It sends the ISIN and the note text as a JSON body to the core
 * API's addNote call on a background coroutine. On the main thread, a successful response body is
 * handed to the given LiveData. Unsuccessful status codes and exceptions are only logged, so the
 * caller receives no error value and its LiveData stays untouched.
 */
package ir.alvevia.app.data.apiService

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

class AddNoteService {
    fun main(token: String, isin:String, note:String, liveData: MutableLiveData<ResponseBody>?) {
        /**
         * add data to json
         */
        val jsonObject = JSONObject()
        jsonObject.put("isin", isin)
        jsonObject.put("note", note)
        // Re-parses the org.json text into the Gson JsonObject expected by addNote; the text is
        // always an object, so the cast succeeds.
        val row: JsonObject = JsonParser().parse(jsonObject.toString()) as JsonObject

        /*
       request
        */
        val alveViaService = APIClient.coreClient
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val result = alveViaService!!.addNote("Bearer $token", row)
                // Switch to the main thread because LiveData.value must be set there.
                withContext(Dispatchers.Main) {
                    try {
                        if (result.isSuccessful) {
                            liveData!!.value = result.body()
                            Log.d("debug", "success add note:" + result.code())
                        } else {
                            // Only the status code is logged; the error body is not read.
                            Log.d("debug", "Error add note:" + result.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception add note:" + e.message)
                    } catch (e: Throwable) {
                        Log.d("debug", "Ooops add note:Something else went wrong" + e.printStackTrace())
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops add note:connectionError" + e.printStackTrace())
            }
        }

    }
}
