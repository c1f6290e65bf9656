/*
 * Requests customer burning report items from the customer API with a fixed filter and posts the
 * parsed model to the caller's LiveData. The body is built with org.json, converted to a Gson
 * JsonObject, and sent on an IO coroutine. The result is assigned on the main thread, only when
 * the response succeeds.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.CustomerBurningItemsByFilterModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException

class CustmoerBurningByFilterService
{
    fun main(token:String,liveData: MutableLiveData<CustomerBurningItemsByFilterModel>?)
    {
        // The resulting body is {"reportFilter":{"type":0}}; the type is fixed here rather than
        // passed in.
        val root = JSONObject()
        val child = JSONObject()
        child.put("type",0)
        root.put("reportFilter",child)

        val p = JsonParser()
        val requestBody = p.parse(root.toString()) as JsonObject
        val apii = APIClient.customerClient
        // A fresh scope per call means main returns at once and the result arrives later through
        // the LiveData.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response =
                    apii!!.customerBurningsByFilter(
                         "bearer $token",requestBody)
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            // Retrofit's body() can be null, and that null would be stored as the
                            // LiveData value.
                            liveData!!.value=response.body()
                            Log.d("debug", "success customerBurningsByFilter: " + response.code())
                        } else {
                            Log.d("debug", "Error customerBurningsByFilter: " + response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception customerBurningsByFilter: " + e.message)
                    } catch (e: Throwable) {
                        Log.d("debug", "Ooops customerBurningsByFilter: Something else went wrong" + e.printStackTrace())
                    }
                }
            } catch (e: Exception) {
                Log.d("debug", "Ooops customerBurningsByFilter:connectionError" + e.printStackTrace())
            }
        }
    }
}
