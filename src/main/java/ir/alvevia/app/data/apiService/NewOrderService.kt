/*
 * Sends a buy or sell order to the core API and reports the outcome through LiveData. The method
 * builds the request as org.json, converts it to a Gson JsonObject and runs the call on an IO
 * coroutine. It then moves to the main thread, where the response body goes to liveData and errors
 * go to newOrderErrorLiveData as a text message. If the call itself fails, the message is posted
 * to the main looper from the IO thread.
 */
package ir.alvevia.app.data.apiService

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.NewOrderModel
import ir.alvevia.app.utils.ThousandSeparator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException

class NewOrderService {
    fun main(token:String , isin:String , volume:String ,price:String ,side:Int , liveData: MutableLiveData<NewOrderModel>? ,expirationType:Int,
             date:String, newOrderErrorLiveData: MutableLiveData<String>) {

        val json = JSONObject()
        json.put("validity", expirationType)
        // The validity date is only sent for expiration type 3
        if ( expirationType==3 ){
            json.put("validityDate",date)

        }else{
            json.put("validityDate",null)
        }
        json.put("price",ThousandSeparator.replace(price))
        json.put("volume",ThousandSeparator.replace(volume))

        json.put("side",side)
        json.put("isin",isin)
        // The account type is fixed at 1 for every order, whatever the caller passes.
        json.put("accountType", 1)


        // Re-parsing the org.json text yields the Gson JsonObject type that newOrder takes as its
        // body.
        var gsonObject = JsonParser().parse(json.toString()) as JsonObject
        val coreRequest = APIClient.getCoreClient()
        // A fresh scope is created on each call, so the request is not tied to any lifecycle and
        // keeps running after the caller is gone.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = coreRequest!!.newOrder("bearer $token",gsonObject)
                // LiveData.setValue must run on the main thread, so the result is handled inside
                // withContext(Dispatchers.Main).
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            liveData!!.setValue(response.body())
                            Log.d("debug","success new Order: "+response.code())
                        } else {
                            // Non-success codes also go to liveData, so observers must handle both
                            // outcomes from the same value.
                            liveData!!.setValue(response.body() )
                            Log.d("debug","Error new Order: "+response.code())
                        }
                    } catch (h: HttpException) {
                        Log.d("debug","Exception new Order: "+h.message)
                        newOrderErrorLiveData.setValue(h.message.toString())
                    } catch (t: Throwable) {
                        newOrderErrorLiveData.setValue("خطا در اتصال به سرور")
                        t.printStackTrace()
                        Log.d("debug","Ooops new Order: Something else went wrong" + Unit)
                    }
                }
            } catch (e: Exception) {
                // This block still runs on an IO thread, so setValue is posted to the main looper
                // instead of being called directly.
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    newOrderErrorLiveData.setValue("خطا در اتصال به اینترنت")
                }
                e.printStackTrace()
                Log.d("debug","Ooops:connectionError" + Unit)
            }
        }

    }

}
