/*
 * Posts a comment text for an isin through the social-core client and hands the reply body to an
 * optional LiveData. The request runs on an IO coroutine, and the result is written on the Main
 * dispatcher. Unlike the burning service, a non-success response leaves the LiveData untouched and
 * only logs the status code.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.data.APIClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.HttpException

class AddCommentService {
    fun main(token: String, isin: String, note: String, liveData: MutableLiveData<ResponseBody>?) {
        val postData: JSONObject = JSONObject()
        postData.put("Text", note)
        val convertedObject = JsonParser().parse(postData.toString()) as JsonObject
        val socialCoreClient = APIClient.getSocialCoreClient()

        CoroutineScope(Dispatchers.IO).launch {

            try {
                // The token is sent with a capital "Bearer" prefix, and the note is passed as
                // given.
                val response =
                socialCoreClient!!.addComment(isin,"Bearer $token",note)

                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {

                            // If liveData is null, !! throws here and the Throwable catch below
                            // logs it, so a missing LiveData fails without notice.
                            liveData!!.value = response.body()

                            Log.d("debug", "success add comment:${response.code()}")
                        } else {
                            Log.d("debug", "Error add comment:${response.code()}")
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception add comment:${e.message}")
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops add comment:Something else went wrong${Unit}")
                    }
                }
            }catch (e:Exception){
                e.printStackTrace()
                e.printStackTrace()

                Log.d("debug", "Ooops add comment:connectionError${Unit}")
            }


        }
    }
}
