/*
 * Fetches the admin message list from the notification client and posts it to a caller-supplied
 * LiveData. main builds a fixed paging body, runs the request in a coroutine on the IO dispatcher,
 * then switches to the Main dispatcher to set the result. Failures are only logged, and the
 * LiveData keeps its previous value.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.data.APIInterface
import ir.alvevia.app.models.AdminMessageListModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException

class AdminMessageListService() {

    fun main(token: String, liveData: MutableLiveData<AdminMessageListModel>?) {
        val jsonObject = JSONObject()

        // The body always asks for page 0 with size 100, so each call requests only that first
        // page.
        jsonObject.put("page", 0)
        jsonObject.put("size", 100)

        val parser = JsonParser()
        // The org.json body is re-parsed from its string form into a Gson JsonObject, which is the
        // type passed to adminMessageList.
        val gsonObject = parser.parse(jsonObject.toString()) as JsonObject

        val notifClient: APIInterface? = APIClient.getNotifClient()
        // A new scope is created for each call and its Job is not kept, so main returns before the
        // response arrives and the request cannot be cancelled from here.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = notifClient!!.adminMessageList("bearer $token", gsonObject)

                // LiveData.value may only be set on the main thread, which is why the result is
                // handled inside this Main-dispatcher block.
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            val result = response.body()

                            liveData!!.value = result
                            Log.d("debug", "success admin msg:" + response.code())
                        } else {
                            Log.d("debug", "Error admin msg:" + response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception admin message :" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops admin message:Something else went wrong" + Unit)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops:connectionError" + Unit)
            }
        }
    }

}
