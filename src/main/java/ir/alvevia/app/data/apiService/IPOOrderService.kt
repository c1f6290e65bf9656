/*
 * Sends an IPO order for one isin with a volume and a price to the core API and posts the parsed
 * result to the caller's LiveData. The type argument selects between two endpoints that take the
 * same body. The call runs on an IO coroutine and switches to the main thread before touching
 * LiveData. Errors are logged, and a failed connection leaves the LiveData unchanged.
 */
package ir.alvevia.app.data.apiService

import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.google.gson.JsonParser

import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.IPOOrderModel
import ir.alvevia.app.utils.ThousandSeparator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

import retrofit2.HttpException
import retrofit2.Response

class IPOOrderService {

    fun main(token:String, isin: String, volume: Int, price: Int, liveData: MutableLiveData<IPOOrderModel>?, type: Int) {

        val jsonGet = JSONObject()
        jsonGet.put("isin", isin)
        // Volume and price are turned into strings and passed through ThousandSeparator.replace
        // before going into the body.
        jsonGet.put("volume", ThousandSeparator.replace(volume.toString()))
        jsonGet.put("price", ThousandSeparator.replace(price.toString()))
        val gsonGet = JsonParser().parse(jsonGet.toString()) as JsonObject
        val apiService = APIClient.getCoreClient()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // types 2 and 3 go through the offline order endpoint
                var response: Response<IPOOrderModel>
                // Any other type, for example 0 or 1, falls through to the regular ipoOrder
                // endpoint.
                response = if (type == 2 || type == 3) {
                    apiService!!.ipoOfflineOrder("bearer $token", gsonGet)
                } else {
                    apiService!!.ipoOrder("bearer $token", gsonGet)
                }

                // LiveData.value must be assigned on the main thread.
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful){
                            liveData!!.value = response.body()
                            Log.d("debug", "success new order:"+ response.code())
                        } else {
                            // An unsuccessful response has a null body(), so observers get null
                            // and must treat it as a failed order.
                            liveData!!.value = response.body()
                            Log.d("debug", "Error new order:"+ response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception ipo order:"+ e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops ipo order:"+ "Something else went wrong" + Unit)
                    }
                }
            }catch (e:Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops:" + "connectionError" + Unit)
            }

        }
    }
}
