package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.EditConnectionsListModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class EditConnectionListService {

    fun main(
        token: String,
        liveData: MutableLiveData<EditConnectionsListModel>
    ) {
        // The `!!` below throws inside the try when this is null, so a missing client ends in the
        // outer catch, which posts null to the observers.
        val externalClient = APIClient.getExternalClient()
        // A fresh scope per call, tied to no lifecycle, so the request runs to the end even if the
        // caller is gone.
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            // Do the request and get response
            try {
                val response = externalClient!!.editConnectionList("bearer $token")
                // Switch from a IO thread(worker thread) to Main thread
                withContext(Dispatchers.Main) {
                    try {

                        if (response.isSuccessful) {
                            liveData.value = response.body()
                            Log.d("debug", "success uploaded documents:" + response.code())
                        } else {
                            // Failed responses are posted too; Retrofit's body() is null for them,
                            // so observers receive null.
                            liveData.value = response.body()
                            Log.d("debug", "Error uploaded documents:" + response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception uploaded documents:" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d(
                            "debug",
                            "Ooops uploaded documents:" + "Something else went wrong  " + Unit
                        )
                    }
                }
            } catch (e: Exception) {
                // Print Error!
                e.printStackTrace()
                Log.d("debug", "Ooops uploaded documents:connectionError" + Unit)
                liveData.postValue(null)
            }
        }
    }

}
