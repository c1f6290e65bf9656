/*
 * Uploads a payment receipt image together with its payment details as one multipart request, then
 * reports the outcome through two LiveData objects. The image is wrapped in a ProgressRequestBody
 * that calls back into this class. Text fields become separate form parts, and the request is sent
 * with a bearer token on an IO coroutine. On the main thread, the body is read as JSON: if
 * `isError` is true, its `message` goes to the error LiveData; otherwise the body goes to the
 * success LiveData. Non-success codes and exceptions post fixed messages to the error LiveData
 * instead.
 */
package ir.alvevia.app.data.apiService

import android.os.Handler
import android.os.Looper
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
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response

// ------------------------------------ (retrofit) ersale receipt pardakht
class SubmitPayReceiptService : ProgressRequestBody.UploadCallbacks {
    /**
     * Assigned inside the coroutine and read afterwards on the main thread; reading it before the
     * first request returns throws UninitializedPropertyAccessException.
     */
    lateinit var response: Response<ResponseBody>
    private lateinit var body: MultipartBody.Part

    fun main(
        token: String,
        path: String,
        name: String?,
        amount: String,
        receiptNumber: String,
        date: String,
        necessaryPhone: String,
        toBankDepositId: String,
        liveData: MutableLiveData<ResponseBody>,
        newOrderErrorLiveData: MutableLiveData<String>
    ) {

        val file = File(path)
        // Passing `this` makes this service the receiver of the upload's progress, error and
        // finish callbacks.
        val fileBody = ProgressRequestBody(file, "image/jpeg", this)
        // The image travels as the "file" part, and `name` becomes its filename, which may be
        // null.
        body = MultipartBody.Part.createFormData("file", name, fileBody)

        val payment_amountFormData: MultipartBody.Part = MultipartBody.Part.createFormData("amount", amount)
        val receiptNumberFormData: MultipartBody.Part = MultipartBody.Part.createFormData("receiptNumber", receiptNumber)

        val payDateData: MultipartBody.Part = MultipartBody.Part.createFormData("date", date)
        val necessaryPhoneData: MultipartBody.Part = MultipartBody.Part.createFormData("necessaryPhone", necessaryPhone)
        val toBankDepositIdData: MultipartBody.Part = MultipartBody.Part.createFormData("toBankDepositId", toBankDepositId)

        // These two fields are always sent, with empty values.
        val customerDescriptionFormData: MultipartBody.Part = MultipartBody.Part.createFormData("customerDescription", "")
        val reasonFormData: MultipartBody.Part = MultipartBody.Part.createFormData("reason", "")

        val externalClient = APIClient.getExternalClient()

        CoroutineScope(Dispatchers.IO).launch {//مدیریت رشته ها
            try {

                response = externalClient!!.submitPayReceipt(
                    "bearer $token",
                    payment_amountFormData,
                    receiptNumberFormData,
                    payDateData,
                    necessaryPhoneData,
                    toBankDepositIdData,
                    customerDescriptionFormData,
                    reasonFormData,
                    body
                )

                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            // string() consumes the one-shot body stream, so the text is kept here
                            // and a new ResponseBody is built from it below.
                            val data = response.body()!!.string()
                            Log.d("debug", "response : " + data)
                            val json = JSONObject(data)
                            // If "isError" is absent, getBoolean throws a JSONException, which
                            // falls to the Throwable branch and posts the server-connection
                            // message.
                            if (json.getBoolean("isError") == true) {
                                Log.d("debug", "Error delete document: " + response.code())
                                newOrderErrorLiveData.value = json.getString("message")

                            }else{
                                Log.d("debug", "success delete document: " + response.code())
                                // The original body is already consumed, so observers receive a
                                // copy recreated from the saved text with the same content type.
                                liveData.value = ResponseBody.create(response.body()!!.contentType(), data)
                            }

                        } else {
                            // A non-2xx code posts a fixed message; the response body is not
                            // parsed.
                            newOrderErrorLiveData.value = "خطا در ارسال درخواست"
                            Log.d("debug", "Error submitPayReceipt: " + response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception submitPayReceipt: " + e.message);
                        newOrderErrorLiveData.value = e.message.toString()

                    } catch (t: Throwable) {
                        newOrderErrorLiveData.value = "خطا در اتصال به سرور"
                        t.printStackTrace()
                        Log.d("debug", "Ooops submitPayReceipt: " + "Something else went wrong" + Unit)
                    }
                }
            } catch (e: Exception) {
                // This catch runs on the IO thread, where setting LiveData.value would throw, so
                // the message is posted through the main looper.
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    newOrderErrorLiveData.value = "خطا در اتصال به اینترنت"
                }
                e.printStackTrace()
                Log.d("debug", "Ooops submitPayReceipt:" + "connectionError" + Unit)
            }
        }
    }

    /**
     * ProgressRequestBody reports upload progress here, but these bodies do nothing, so no
     * progress reaches the caller.
     */
    override fun onProgressUpdate(percentage: Int) {

    }

    override fun onError() {

    }

    override fun onFinish() {

    }

}
