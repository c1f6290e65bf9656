/*
 * Adds an instrument to a Dideban group through the core API client. The main method builds a JSON
 * body and sends the request on a background coroutine, then switches to the main thread to report
 * the result. A successful response body goes to captchaLiveData. For an error response, the
 * "message" field of its JSON error body goes to the error LiveData. Exceptions are only logged.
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

class AddInstrumentToDidebanService() {
    fun main(
        token: String,
        groupId: String,
        id: String,
        captchaLiveData: MutableLiveData<ResponseBody>?,
        didebanGroupDataAddInstrumentErrorLiveData: MutableLiveData<String>
    ) {

        /**
         * add data to json
         */
        val jsonObject = JSONObject()
        jsonObject.put("groupId", groupId)
        // The id parameter is sent under the key "isin".
        jsonObject.put("isin", id)
        // Converts the org.json object into the Gson JsonObject that is passed as the request
        // body; the cast holds because the serialized text is always a JSON object.
        val row: JsonObject = JsonParser().parse(jsonObject.toString()) as JsonObject

        /*
        request
         */
        val alveViaService = APIClient.coreClient
        // The new IO scope is not bound to any lifecycle, so main returns at once and results
        // arrive later through the LiveData arguments.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val result = alveViaService!!.addInstrumentToDideban("bearer $token",row)
                // LiveData.value may only be set on the main thread, hence the switch before
                // publishing.
                withContext(Dispatchers.Main) {
                    try {
                        if (result.isSuccessful) {


                            captchaLiveData!!.value = result.body()

                            Log.d("debug", "success dideban add:" + result.code())
                        } else {
                            // If the error body is not JSON or has no "message" key, the exception
                            // is caught by the Throwable branch and only logged, leaving the error
                            // LiveData unchanged.
                            val jObjError = JSONObject(result.errorBody()!!.string())
                            didebanGroupDataAddInstrumentErrorLiveData.value =
                                jObjError.getString("message")
                            Log.d("debug", "Error dideban add:" + result.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception dideban add:" + e.message)
                    } catch (e: Throwable) {
                        Log.d("debug", "Ooops dideban add:Something else went wrong" + e.message)
                    }
                }
            } catch (exception: Exception) {
                Log.d("debug", "Ooops:connectionError" + exception.printStackTrace())

            }
        }
    }
}
