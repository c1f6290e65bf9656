/*
 * Downloads an attachment's raw bytes through the external API client and hands them to a
 * LiveData, keyed by the caller's captionFA so observers can tell which document arrived. The
 * request runs in a new, unowned IO coroutine, and the main thread reads the body and posts the
 * map. Error responses and exceptions are only logged, leaving the LiveData unchanged.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class DownloadDocumentService {
    fun main(
        token: String,
        attachmentId: String,
        liveData: MutableLiveData<HashMap<Int, ByteArray>>, captionFA: Int
    ) {
        val externalClient = APIClient.externalClient
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = externalClient!!.downloadDocument(
                    "bearer $token",
                    attachmentId
                )
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            // bytes() reads the whole body into memory on the main thread; a null
                            // body throws here and is logged by the Throwable branch.
                            val file = response.body()!!.bytes()
                            // Each success posts a new one-entry map, e.g. captionFA 3 gives
                            // {3=bytes}, so earlier downloads are not kept alongside it.
                            val data = HashMap<Int, ByteArray>()
                            data.put(captionFA, file)
                            liveData.value = data
                            Log.d("debug", "success download documents:" + response.code())
                        } else {
                            Log.d("debug", "Error download documents:" + response.code())

                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception download documents:" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops download documents:" + "Something else went wrong" + "  " + Unit)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops download documents:" + "connectionError" + Unit)
            }
        }
    }
}
