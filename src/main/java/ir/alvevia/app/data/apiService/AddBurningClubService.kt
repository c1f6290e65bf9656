/*
 * Asks the server to add a burning club entry by id for the user behind the bearer token. main
 * wraps the id in a JSON body, converts it to a Gson JsonObject and calls addBurningClub on
 * APIClient.customerClient from an IO coroutine. A successful response's AddBurningClubModel is
 * set on liveData on the main thread. Error statuses and exceptions are only logged, so liveData
 * stays unchanged and the caller gets no failure signal.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.AddBurningClubModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException

class AddBurningClubService {
    fun main(
        token: String,
        id: Int,

        liveData: MutableLiveData<AddBurningClubModel>?
    ) {

        val jBody = JSONObject()
        jBody.put("id", id)

        // Serialised and parsed again to get the Gson type the client expects; for example, id 7
        // gives {"id":7}.
        val body = JsonParser().parse(jBody.toString()) as JsonObject
        val customerClient = APIClient.customerClient
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = customerClient!!.addBurningClub("bearer $token", body)
                // Deliver the result on the main thread
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            val jObjError = response.body()
                            liveData!!.value = jObjError
                            Log.d("debug", "success add burning: ${response.code()}")
                        } else {
                            // No body or error message is read here; only the status code is
                            // logged.
                            Log.d(
                                "debug",
                                "Error add burning: ${response.code()}"
                            )
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception add burning: ${e.message}")
                    } catch (e: Throwable) {
                        Log.d("debug", "Ooops add burning: Something else went wrong${e.printStackTrace()}")
                    }
                }
            } catch (e: Exception) {
                // Connection failures are logged on the IO thread and nothing is posted to
                // liveData.
                Log.d("debug", "Ooops add burning:connectionError${e.printStackTrace()}")
            }
        }
    }
}
