/*
 * Creates a new item on the core API on a background thread and hands the raw response body to the
 * caller's LiveData. The request body is built with org.json, converted to a Gson JsonObject, and
 * sent with a bearer token; main returns before the call finishes, and the LiveData changes only
 * on a successful response.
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

class CreateDidebanService
{
    fun main(token:String,groupId:String,default:String,captchaLiveData: MutableLiveData<ResponseBody>?){

        val obj = JSONObject()
        obj.put("text",groupId)
        // Only the exact string "true" sets isDefault; any other value, such as "True", sends
        // false.
        if (default=="true")
            obj.put("isDefault",true)
        else
            obj.put("isDefault",false)

        // Re-parsing the org.json string gives the Gson JsonObject type that the Retrofit call
        // takes.
        val p = JsonParser()
        val requestBody = p.parse(obj.toString()) as JsonObject

        val apii = APIClient.coreClient
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response =
                    apii!!.createDideban("bearer $token", requestBody)
                // LiveData.value may only be set on the main thread, hence the switch before
                // assigning.
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            captchaLiveData!!.value=response.body()
                            Log.d("debug", "success create dideban:" + response.code())
                        } else {
                            Log.d("debug", "Error create dideban:" + response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception create dideban:" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops create dideban:Something else went wrong" + e.printStackTrace())
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops:connectionError" + e.printStackTrace())
            }
        }
    }
}
