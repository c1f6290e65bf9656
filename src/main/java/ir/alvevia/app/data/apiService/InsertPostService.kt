/*
 * Builds a multipart post from a picture, an optional investment strategy, an optional category id
 * and text, then sends it through the social-core client on an IO coroutine. On the main thread
 * the result is checked twice: first the HTTP status, then a JSON "succeeded" flag in the body. A
 * passing post goes to liveData, and every failure puts a message on newOrderErrorLiveData. The
 * response field is set by the coroutine before the main-thread block reads it.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.CategoryTypeModel
import ir.alvevia.app.utils.ProgressRequestBody
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response

class InsertPostService : ProgressRequestBody.UploadCallbacks {
    /**
     * Both branches of the path check assign this before it is used.
     */
    private lateinit var body:MultipartBody.Part
    /**
     * Written only inside the coroutine. Reading it before the call returns throws
     * UninitializedPropertyAccessException.
     */
    lateinit var response:Response<ResponseBody>
    fun main(
        token:String,
        path:String,
        name:String,
        investmentStrategy:String,
        isin:String,
        categoryIds:ArrayList<CategoryTypeModel>,
        text:String,
        liveData: MutableLiveData<ResponseBody>?,
        newOrderErrorLiveData: MutableLiveData<String>,
    ) {
        // With an empty path, the Picture part is sent with an empty value. Otherwise the file is
        // wrapped so that upload progress is reported to this object's callbacks.
        if (path != ""){
            val file = File(path)
            val fileBody = ProgressRequestBody(file , "image/jpeg" , this)
            body = MultipartBody.Part.createFormData("Picture", name, fileBody)
        }else{
            body = MultipartBody.Part.createFormData("Picture", "")
        }

        var investmentStrategyBody:MultipartBody.Part? = null
        // investmentStrategy must parse as an Int, and other text throws NumberFormatException
        // before any coroutine starts. A value of 0 leaves this part null.
        if (investmentStrategy.toInt()!=0){
            investmentStrategyBody = MultipartBody.Part.createFormData("InvestmentStrategy", "$investmentStrategy")
        }

        var categoryIdBody:MultipartBody.Part? = null
        // Only the first category's id is sent, as a JSON-typed part with no file name. An empty
        // list passes null.
        if (categoryIds.size > 0){
            val requestFile = RequestBody.create("application/json".toMediaType(), categoryIds[0].id)
            categoryIdBody = MultipartBody.Part.createFormData("CategoryIds", null, requestFile)
        }

        val textBody = MultipartBody.Part.createFormData("Text", text)

        val service = APIClient.getSocialCoreClient()
        CoroutineScope(Dispatchers.IO).launch {
            // Failures of this call are reported through newOrderErrorLiveData.
            response = try {
                service!!.insertPost(
                    "bearer $token",body, investmentStrategyBody, categoryIdBody, textBody
                )
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    newOrderErrorLiveData.value = "خطا در اتصال به سرور"
                    Log.d("debug", "Exception insert post: " + e.message)
                }
                // Returning here skips all response handling for this call.
                return@launch
            }

            withContext(Dispatchers.Main) {
                try {
                    if (response.isSuccessful) {

                        try {
                            // The body is read once into a string because a ResponseBody stream
                            // can be consumed only once. It is later rebuilt with the same content
                            // type for liveData.
                            val bodyString = response.body()!!.string()
                            val jsonObject = JSONObject(bodyString)
                            // If the key is missing or not a boolean, JSONException is thrown, and
                            // the catch below reports it as a failed post.
                            val succeeded = jsonObject.getBoolean("succeeded")
                            if (!succeeded){
                                newOrderErrorLiveData.value = "خطا در ثبت پست"
                            }else{
                                liveData!!.value = bodyString.toResponseBody(response.body()!!.contentType())
                                Log.d("debug", "success insert post: " + response.code())
                            }
                        } catch (e: Exception) {
                            Log.d("debug", "Error 3: " + e.printStackTrace())
                            newOrderErrorLiveData.value = "خطا در ثبت پست"
                        }
                    } else {
                        // An HTTP error status gets the same message as a connection failure, not
                        // the post-failure message.
                        newOrderErrorLiveData.value = "خطا در اتصال به سرور"
                        Log.d("debug", "Error insert post: " + response.code())
                    }
                } catch (e: HttpException) {
                    Log.d("debug", "Exception insert post: " + e.message)
                    newOrderErrorLiveData.value = e.message.toString()
                } catch (e: Throwable) {
                    newOrderErrorLiveData.value = "خطا در اتصال به سرور"
                    Log.d("debug", "Ooops insert post: " + "Something else went wrong" + e.printStackTrace())
                }
            }
        }
    }

    /**
     * The progress, error and finish callbacks from ProgressRequestBody are accepted but have no
     * effect.
     */
    override fun onProgressUpdate(percentage: Int) {

    }

    override fun onError() {

    }

    override fun onFinish() {

    }
}
