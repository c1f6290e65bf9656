/*
 * Uploads one file with a category id as a multipart request and reports both upload progress and
 * the server reply through LiveData. main wraps the file in a ProgressRequestBody that calls back
 * into this object, so onProgressUpdate publishes maps holding the category id under "type" and
 * the percentage under "progress". The request runs on the IO dispatcher, and the reply body, or
 * null after an exception, is set on the main thread.
 */
package ir.alvevia.app.data.apiService

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.utils.ProgressRequestBody
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.HttpException
import retrofit2.Response

class UploadDocumentService(var uploadDocumentProgressLiveData: MutableLiveData<HashMap<String, String>>) :
    ProgressRequestBody.UploadCallbacks {
    lateinit var response: Response<ResponseBody>
    private var percent: Int = 0
    private var type: String = ""
    private lateinit var body: MultipartBody.Part


    fun main(
        token: String,
        path: String,
        name: String?,
        categoryId: String,
        uploadDocumentsLiveData: MutableLiveData<ResponseBody>?,
        context: Context?
    ) {
        // Stored so progress callbacks, which carry only a percentage, can label each update with
        // the category id.
        type = categoryId
        val file = File(path)
        // The part is declared as image/jpeg whatever the file actually contains.
        val fileBody = ProgressRequestBody(file, "image/jpeg", this)
        body = MultipartBody.Part.createFormData("file", name, fileBody)
        val category = MultipartBody.Part.createFormData("categoryId", categoryId)


        val clientExternal = APIClient.getExternalClient()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                response = clientExternal!!.uploadDocuments("bearer $token", category, body)
                withContext(Dispatchers.Main) {
                    if (response.isSuccessful) {
                        uploadDocumentsLiveData?.value = response.body()
                        Log.d("debug", "Success upload document: ${response.code()}")
                    } else {
                        // Retrofit gives a null body for unsuccessful responses, so observers
                        // receive null here as well as after exceptions.
                        uploadDocumentsLiveData?.value = response.body()
                        Log.d("debug", "Error upload document: ${response.code()}")
                    }
                }
            } catch (httpException: HttpException) {
                Log.d("debug", "HttpException: ${httpException.message}")
                withContext(Dispatchers.Main) { uploadDocumentsLiveData?.value = null }
            } catch (e: Throwable) {
                e.printStackTrace()
                Log.d("debug", "Throwable: ${e.message}")
                withContext(Dispatchers.Main) { uploadDocumentsLiveData?.value = null }
            }
        }
    }

    override fun onProgressUpdate(percentage: Int) {
        // Only a strictly higher percentage is published, so reports of 10, 10 and 12 reach the
        // observer as 10 and 12. Because percent is kept across calls on the same instance, a
        // second upload shows nothing until it passes the first upload's highest value.
        if (percentage > percent) {
            val hashMap = HashMap<String, String>()
            hashMap["type"] = type
            hashMap["progress"] = "$percentage"
            uploadDocumentProgressLiveData.value = hashMap
            Log.d("Updating", "$type : " + "Progress: $percentage%")
            percent = percentage
        }
    }

    override fun onError() {

    }

    override fun onFinish() {

    }
}
