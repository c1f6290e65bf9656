package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.FullModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException

class FullService {

	fun main(jsonObject: JSONObject, token: String, indexLiveData: MutableLiveData<List<FullModel>>?) {
		// convert json object to gson object
		val gsonObject = JsonParser().parse(jsonObject.toString()) as JsonObject
		// now create retrofit service object
		val service = APIClient.getMdapiClient()
		// call the service using coroutine
		CoroutineScope(Dispatchers.IO).launch {
			try {
				// A null service throws here and is logged by the outer catch as a connection
				// error.
				val response = service!!.full("bearer $token", gsonObject)

				withContext(Dispatchers.Main) {
					try {
						if (response.isSuccessful) {
							// Set at once, as this runs on Main: a queued postValue was overwritten
							// by a second reply arriving before it ran, and its request never
							// answered.
							indexLiveData!!.value = response.body()
							Log.d("debug", "success full:${response.code()}")
						} else {
							Log.d("debug", "Error full:${response.code()}")
						}
					} catch (e: HttpException) {
						Log.d("debug", "Exception full:${e.message}")
					} catch (e: Throwable) {
						Log.d("debug", "Ooops full:Something else went wrong${e.printStackTrace()}")
						Log.d("debug", "Ooops full:${e.message}")
					}
				}
			} catch (e: Exception) {
				Log.d("debug", "Ooops:connectionError${e.printStackTrace()}")
			}

		}
	}
}
