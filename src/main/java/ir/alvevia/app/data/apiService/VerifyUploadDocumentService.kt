/*
 * Reports four uploaded identity documents to the server for verification and posts the raw reply
 * to a LiveData. main takes a token and four attachment ids and builds one entry per document,
 * pairing each id with a fixed category number. It sends the entries on the IO dispatcher and sets
 * the result on the main thread. As with the service check, failures are logged and leave the
 * LiveData untouched.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.data.APIInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.HttpException

class VerifyUploadDocumentService {

    /**
     * Each id arrives as a string. The literal text "null" marks a document without an attachment,
     * so one = "null" yields an entry with no attachment id.
     */
    fun main(token: String, one: String, two: String, three:String, fifteen:String, liveData: MutableLiveData<ResponseBody>?) {
        val service: APIInterface? = APIClient.getInterfaceClient()
        CoroutineScope(Dispatchers.IO).launch {
            val context = Unit
            try {
                val passedVerifyUploadPOST = JSONObject()
                val entityArray = JSONArray()

                val national = JSONObject()
                if (one == "null"){
                    // Android's JSONObject.put with a null value removes the key instead of
                    // writing JSON null, so this entry serializes as {"categoryId":1} alone.
                    national.put("attachmentId",null)
                }else{
                    national.put("attachmentId", one)
                }
                // Category numbers are fixed per slot: national 1, utility 2, birth 3, selfie 15.
                // The array keeps this order.
                national.put("categoryId", 1)
                entityArray.put(national)

                val utility = JSONObject()
                if (two == "null"){
                    utility.put("attachmentId", null)
                }else{
                    utility.put("attachmentId", two)
                }
                utility.put("categoryId", 2)
                entityArray.put(utility)

                val birth = JSONObject()
                if (three == "null"){
                    birth.put("attachmentId", null)
                }else{
                    birth.put("attachmentId", three)
                }
                birth.put("categoryId", 3)
                entityArray.put(birth)

                val selfie = JSONObject()
                if (fifteen == "null"){
                    selfie.put("attachmentId", null)
                }else{
                    selfie.put("attachmentId", fifteen)
                }
                selfie.put("categoryId", 15)
                entityArray.put(selfie)

                // With every id set, the body reads
                // {"entity":[{"attachmentId":"a","categoryId":1}, …
                // ,{"attachmentId":"d","categoryId":15}]}, always with four entries.
                passedVerifyUploadPOST.put("entity", entityArray)
                // The text is parsed again into a Gson JsonObject to match the parameter type of
                // verifyUploadDocument.
                val jsonObjectPassedVerifyUploadPOST = JsonParser().parse(passedVerifyUploadPOST.toString()) as JsonObject
                val response = service!!.verifyUploadDocument("bearer $token",jsonObjectPassedVerifyUploadPOST)
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            // body()!! throws if a successful reply has no body. The Throwable
                            // catch below logs it, and the LiveData stays unset.
                            val result = response.body()!!
                            liveData!!.value = response.body()

                        } else {
                            // Retrofit gives a null body() for non-2xx replies, so observers
                            // receive null here and the code is only logged.
                            liveData!!.value = response.body()
                            Log.d("debug", "Error verify upload:" + response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception verify upload:" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops verify upload:Something else went wrong  $context")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Covers failures while building the body or during the network call. The stack
                // trace is printed and nothing is posted.
                Log.d("debug", "Ooops verify upload:connectionError$context")
                e.printStackTrace()
            }
        }
    }


}
