/*
 * Sends a change-broker request to the external API as multipart data. The isin always goes as a
 * text part, and a file part is added only when a path is given. The part is built before the
 * coroutine starts, and the IO coroutine picks the matching changeBroker overload. The response is
 * stored in a public field, and its body is posted to the caller's LiveData on the main thread,
 * with failures only logged.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.data.APIInterface
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.HttpException
import retrofit2.Response

class ChangeBrokerService {
    /**
     * Assigned only when path is non-null, and read only in the matching branch, so the lateinit
     * is never read uninitialized within one call.
     */
    private lateinit var body: MultipartBody.Part
    /**
     * Set inside the coroutine, so reading it before any request has returned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var response: Response<ResponseBody>
    fun main(
        token: String,
        path: String?,
        name: String?,
        isin: String,
        liveData: MutableLiveData<ResponseBody>?,
    ) {
        if (path != null) {
            val file = File(path)
            // The file is not read here, because OkHttp streams it when the request is written. A
            // missing file therefore fails inside the coroutine and lands in the outer catch.
            val requestFile = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            // If name is null, no filename is attached to the "file" part.
            body = MultipartBody.Part.createFormData("file", name, requestFile)
        }
        //create requestBody object from isin string
        val currentIsin = isin.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val externalClient: APIInterface? = APIClient.externalClient
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Example: a path of "/x.pdf" sends isin plus the file part, while a null path
                // sends isin alone.
                response =
                    if (path != null)
                        externalClient!!.changeBroker("bearer $token", currentIsin, body)
                    else
                        externalClient!!.changeBroker("bearer $token", currentIsin)
                // LiveData value must be set on the main thread.
                withContext(Dispatchers.Main) {
                    try {
                        // check call is success or not
                        if (response.isSuccessful) {
                            // An error status leaves liveData unchanged, and a null liveData
                            // throws here and is logged by the Throwable catch.
                            liveData!!.value = response.body()
                            Log.d("debug", "success broker change:${response.code()}")
                        } else  // error case
                            Log.d("debug", "Error broker change:${response.code()}")
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception change broker:${e.message}")
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops change broker:Something else went wrong" + Unit)
                    }
                }
            } catch (e: Exception) {
                // Catches transport failures and a null externalClient from the !! calls above.
                e.printStackTrace()
                Log.d("debug", "Ooops:connectionError" + Unit)
            }

        }
    }
}
