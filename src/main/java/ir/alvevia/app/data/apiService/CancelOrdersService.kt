/*
 * Cancels orders by sending the caller's JSON body with a bearer token on an IO coroutine, then
 * publishing the parsed CancelOrdersModel to the given LiveData on the main thread. main returns
 * before the request finishes. Failures and non-success codes are only logged, so observers get no
 * value in those cases.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.CancelOrdersModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException

class CancelOrdersService {
    fun main(token:String,jsonObject:JSONObject,liveData: MutableLiveData<CancelOrdersModel>?){

        val coreClient = APIClient.coreClient
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val jsonParser= JsonParser()
                // The org.json object is turned into text and parsed again as a Gson JsonObject,
                // the body type this coreClient call takes.
                val gsonObject= jsonParser.parse(jsonObject.toString()) as JsonObject
                // A null coreClient throws here, and the outer catch logs it as a connection
                // error.
                val response=coreClient!!.cancelOrders("bearer $token",gsonObject)

                // LiveData.value must be set on the main thread, so the result is handed over via
                // Dispatchers.Main.
                withContext(Dispatchers.Main)
                {
                    try {

                        if(response.isSuccessful)
                        {
                            // A null liveData throws here and ends in the Throwable branch below.
                            liveData!!.value=response.body()

                            Log.d("debug", "success cancel:" + response.code())

                        }
                        else
                        {
                            // A non-success code leaves liveData untouched.
                            Log.d("debug", "Error cancel:" + response.code())
                        }

                    }catch (e:HttpException)
                    {
                        Log.d("debug", "Exception cancel:" + e.message)
                    }catch (e:Throwable)
                    {
                        e.printStackTrace()
                        Log.d("debug", "Ooops cancel:"+ "Something else went wrong" + Unit)

                    }
                }

            }catch (e:Exception){

                e.printStackTrace()
                Log.d("debug", "Ooops:"+"connectionError" + Unit)
            }

        }




    }
}
