/*
 * Fetches the list of investment types from the social-core API client and hands it to a LiveData
 * supplied by the caller. The request runs in a new IO coroutine with the token sent as a bearer
 * header. The response is then handled on the Main dispatcher, because LiveData.value may only be
 * set on the main thread. Any failure is only logged, and the LiveData keeps its old value.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.InvestmentTypeModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class InvestmentTypeService {

    fun main(token:String, liveData:MutableLiveData<List<InvestmentTypeModel>>?){
        val apii = APIClient.socialCoreClient

        // The scope is made fresh for each call and is not kept, so main returns at once and the
        // request runs on after the caller.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = apii!!.investmentType("bearer $token")
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            liveData!!.value=response.body()
                            Log.d("debug","success investment type:${response.code()}")
                        }else{
                            Log.d("debug","Error investment type:${response.code()}")
                        }
                    }catch (e: HttpException) {
                        Log.d("debug","Exception investment type:${e.message}")
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug","Ooops investment type:Something else went wrong$Unit")
                    }
                }
            }catch (e:Exception){
                e.printStackTrace()
                Log.d("debug","Ooops investment type:connectionError$Unit")
            }
        }

    }

}
