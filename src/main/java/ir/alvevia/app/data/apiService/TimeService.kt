/*
 * Fetches the server time with a bearer token and routes the outcome into three LiveData targets:
 * the model on success, the status code on an HTTP error, and "disconnected" when the request
 * throws. As a suspend function it runs on the caller's dispatcher, and postValue lets it run off
 * the main thread.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.TimeModel
import retrofit2.HttpException

class TimeService {

        suspend fun main(
        token: String?,
        indexLiveData: MutableLiveData<TimeModel>?,
        timeErrorLiveData: MutableLiveData<Int>,
        connectionLiveData: MutableLiveData<String>
    ) {
            try {
                val response =
                    APIClient.coreClient!!.time("bearer $token")
                try {
                    if (response.isSuccessful) {
                       // Only 200 and 201 publish the body; another 2xx code such as 204 posts
                       // nothing to any LiveData.
                       if(response.code().toString()=="200"||response.code().toString()=="201"){
                            indexLiveData!!.postValue(response.body())
                            Log.d("debug", "success time:" + response.code())
                       }else if(response.code().toString()=="401"){
                             timeErrorLiveData.postValue(response.code())
                       }
                    } else {
                        // For example, a 404 posts 404 here, so observers can react to the exact
                        // status.
                        timeErrorLiveData.postValue(response.code())
                        Log.d(
                            "debug",
                            "Error time:" + response.code()
                        )
                    }
                } catch (e: HttpException) {
                    Log.d("debug", "Exception time:" + e.message.toString())
                } catch (e: Throwable) {
                    e.printStackTrace()
                    Log.d(
                        "debug",
                        "Ooops time:" + "Something else went wrong" + Unit
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops:" + "connectionError " + Unit)
                // Any exception from the request itself, such as a network failure, ends here and
                // signals the lost connection to observers.
                connectionLiveData.postValue("disconnected")

            }

    }
}
