/*
 * Sends a freeze or unfreeze request for one isin, with an optional customer comment, and hands a
 * successful reply body to the caller's LiveData. main builds a JSON body, converts it to a Gson
 * tree, then calls the external Retrofit client from a coroutine on the IO dispatcher. The reply
 * is checked on the Main dispatcher, and failures are only logged.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.FreezeModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response

class FreezeService {
	/**
	 * Set only inside the coroutine, so reading it before a call completes throws.
	 */
	lateinit var response: Response<FreezeModel>

	fun main(token: String, comment: String?, isin: String, liveData: MutableLiveData<FreezeModel>?, freeze: Boolean) {
		// create json object from parameters
		val jsonObject = JSONObject()
		jsonObject.put("isin", isin)
		// org.json drops the key when comment is null, so the body then holds only isin.
		jsonObject.put("customerComment", comment)
		// convert json object to gson object
		val gsonObject = JsonParser().parse(jsonObject.toString()) as JsonObject
		// now create retrofit service object
		val service = APIClient.getExternalClient()
		// call the service using coroutine
		CoroutineScope(Dispatchers.IO).launch {
			try {
				response = if (freeze)
					service!!.freeze("bearer $token", gsonObject)
				else
					service!!.unfreeze("bearer $token", gsonObject)

				// LiveData.value may only be set on the main thread.
				withContext(Dispatchers.Main) {
					try {
						if (response.isSuccessful) {
							liveData!!.value = response.body()
							Log.d("debug", "success freeze:${response.code()}")
						} else {
							Log.d("debug", "Error freeze:${response.code()}")
						}
					} catch (e: HttpException) {
						Log.d("debug", "Exception freeze:${e.message}")
					} catch (e: Throwable) {
						e.printStackTrace()
						Log.d("debug", "Ooops freeze:Something else went wrong${e.printStackTrace()}")
					}
				}
			} catch (e: Exception) {
				// Network errors, and a null client from the !! above, end up here.
				Log.d("debug", "Ooops freeze:connectionError${e.printStackTrace()}")
			}

		}
	}
}
