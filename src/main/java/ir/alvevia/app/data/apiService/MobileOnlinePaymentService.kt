/*
 * Builds a payment request from the amount (passed through ThousandSeparator.replace), the gateway
 * id and, when paying for someone else, a child code, then sends it on an IO coroutine. Back on
 * the main thread, a 2xx response is split by its body's isSuccess flag: false sends errorMessage
 * to the error LiveData, anything else sends the whole body to liveData. Non-2xx codes and request
 * errors are only logged.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.MobileOnlinePaymentModel
import ir.alvevia.app.utils.ThousandSeparator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException

public class MobileOnlinePaymentService
{
    public fun main(token: String, amount: String, gateway: Int,
                     liveData: MutableLiveData<MobileOnlinePaymentModel>?,
                     mobileOnlinePaymentErrorLiveData: MutableLiveData<String>,
                     forOther: Boolean,
                     pam: String
                    )
    {
        val jsonObj = JSONObject()
        jsonObj.put("amount", ThousandSeparator.replace(amount))
        jsonObj.put("gateway", gateway)

        // The "childpamcode" key is added only when forOther is true; otherwise pam is not used.
        if(forOther==true)
            jsonObj.put("childpamcode", pam)

        // The org.json object is serialized and parsed again with Gson because the client call
        // below is passed a Gson JsonObject.
        val jsonStr = jsonObj.toString()
        val jsonParser = JsonParser()
        val gsonObject = jsonParser.parse(jsonStr) as JsonObject

        val coreClient = APIClient.coreClient

        CoroutineScope(Dispatchers.IO).launch {

            try
            {
                val response = coreClient!!.mobileOnlinePayment("bearer " + token, gsonObject)

                // LiveData has to be updated on the main thread
                withContext(Dispatchers.Main)
                {
                    try {
                        if (response.isSuccessful)
                        {
                            Log.d("debug", "success mobile payment:${response.code()}")
                            // A 2xx status alone is not treated as success; the body's isSuccess
                            // flag picks which LiveData gets the result.
                            if(response.body()!!.isSuccess == false)
                                mobileOnlinePaymentErrorLiveData.value = response.body()!!.errorMessage
                            else
                                liveData!!.value = response.body()
                        }
                        else
                        {
                            Log.d("debug", "Error mobile payment:${response.code()}")
                        }
                    }
                    catch (e: HttpException)
                    {
                        Log.d("debug", "Exception mobile payment:${e.message}")
                    }
                    catch (t: Throwable)
                    {
                        // Any other failure while handling the response also reports the body's
                        // errorMessage to the error LiveData, before the stack trace is printed.
                        mobileOnlinePaymentErrorLiveData.value = response.body()!!.errorMessage

                        t.printStackTrace()
                        Log.d("debug", "Ooops mobile payment:Something else went wrong${Unit}")
                    }

                }
            } catch (e: Exception)
            {
                e.printStackTrace()
                Log.d("debug", "Ooops:connectionError${Unit}")
            }

        }
    }

}
