/*
 * Submits online quiz answers to the interface API and hands the raw response body to the caller.
 * The given JSONArray is wrapped under "entity", converted to a Gson JsonObject and sent on an IO
 * coroutine. On the main thread, a successful body goes to liveData, while other status codes and
 * exceptions there are only logged. If the call itself fails, "disconnected" is posted to
 * connectionLiveData.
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
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.HttpException

class OnlineQuizResultService {
    fun main(token:String , arr:JSONArray , liveData : MutableLiveData<ResponseBody>?,
             connectionLiveData: MutableLiveData<String>) {
        val json = JSONObject()

        json.put("entity", arr)


        var gsonObject = JsonParser().parse(json.toString()) as JsonObject
        val interfaceRequest = APIClient.getInterfaceClient()

        // Each call starts its own unscoped coroutine, so it is not cancelled with any screen.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = interfaceRequest!!.onlineQuizResult("bearer $token", gsonObject)

                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            liveData!!.setValue(response.body())
                            Log.d("debug", "success quiz result:" + response.code())

                        } else {
                            // On a non-success code liveData is left unchanged, so observers
                            // receive no update at all.
                            Log.d("debug", "Error quiz result:" + response.code())
                        }
                    } catch (h: HttpException) {
                        Log.d("debug", "Exception quiz result:" + h.message)


                    } catch (t: Throwable) {
                        t.printStackTrace()
                        Log.d("debug", "Ooops quiz result:Something else went wrong" + Unit)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops quiz result:connectionError" + Unit)
                // postValue is used because this catch runs on the IO thread, where setValue is
                // not allowed.
                connectionLiveData.postValue("disconnected")

            }
        }

    }
}
