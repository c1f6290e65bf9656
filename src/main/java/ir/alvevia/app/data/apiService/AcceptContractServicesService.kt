/*
 * Accepts one contract service with an OTP code and reports the outcome through two LiveData
 * objects. On an IO coroutine it builds the nested JSON body, converts it to a Gson JsonObject and
 * calls acceptContractService, then handles the response on the main thread. A successful response
 * whose body has isError false goes to liveData, and one with isError true sends its message to
 * acceptServicesErrorLiveData. Any exception before the main-thread step posts a connection error.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.AcceptServicesModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.HttpException

class AcceptContractServicesService {
    fun main(
        token: String,
        id: String,
        id2: String,
        otp: String,
        liveData: MutableLiveData<AcceptServicesModel>,
        acceptServicesErrorLiveData:MutableLiveData<String>
    ) {
        val service = APIClient.getInterfaceClient();
        CoroutineScope(Dispatchers.IO).launch {
            try {

                // Builds
                // {"entity":{"acceptContract":[{"id":id,"acceptService":true}],"otpCode":otp}};
                // the array always holds exactly one item, for id.
                val parentObject =  JSONObject()
                val entityObject =  JSONObject()
                val acceptContractObject =   JSONArray()
                val contractItem =   JSONObject()
                contractItem.put("id", id);
                contractItem.put("acceptService", true);
                acceptContractObject.put(contractItem)
                entityObject.put("acceptContract", acceptContractObject)
                entityObject.put("otpCode", otp)
                parentObject.put("entity", entityObject)


                val jsonElement =  JsonParser().parse(parentObject.toString()) as JsonObject
                // The header value is the token prefixed with "bearer ".
                val response = service!!.acceptContractService("bearer $token", jsonElement)
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            // An empty successful body makes !! throw, which the Throwable handler
                            // below only logs, leaving both LiveData objects unchanged.
                            val acceptServicesModel=response.body()!!
                            if (acceptServicesModel.isError==false){
                                liveData.value = response.body()
                                Log.d("debug", "success accept contracts: " + response.code())
                            }
                            else {
                                acceptServicesErrorLiveData.value=acceptServicesModel.message
                            }


                        } else {
                            // For a non-2xx response Retrofit's body() is null, so observers of
                            // liveData receive null and must check for it.
                            liveData.value = response.body()
                            Log.d("debug", "Error accept contracts:" + response.code())
                        }
                    } catch (e: HttpException) {

                        Log.d("debug", "Exception accept contracts:" + e.message)

                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops accept contracts:" + "Something else went wrong  " + Unit)
                    }
                }

            } catch (e: Exception) {

                // Failures while building the body or sending the request end here and post the
                // connection error message to acceptServicesErrorLiveData.
                e.printStackTrace()
                Log.d("debug", "Ooops accept contracts:" + "connectionError" + Unit)
                acceptServicesErrorLiveData.postValue("خطا در اتصال به اینترنت")
                e.printStackTrace()

            }
        }
    }
}
