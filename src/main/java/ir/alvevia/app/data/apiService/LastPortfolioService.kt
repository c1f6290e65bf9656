/*
 * Loads the latest portfolio entries from the core API client and places them in a LiveData
 * supplied by the caller. As with the other services, the call runs in a detached IO coroutine and
 * then switches to Main before the LiveData is written. A non-success HTTP code or any exception
 * is logged and does not touch the LiveData.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.LastPortfolioModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class LastPortfolioService {

    fun main(token:String,liveData:MutableLiveData<List<LastPortfolioModel>>?){

        val apii = APIClient.coreClient

        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Unlike the investment-type call, this header uses the capitalized "Bearer"
                // prefix.
                val response = apii!!.lastPortfolio("Bearer $token")
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            // response.body() can be null on a success with no body, so observers
                            // may receive null here.
                            liveData!!.value=response.body()
                            Log.d("debug","success LastPortfolio:${response.code()}")
                        }else{
                            Log.d("debug","Error LastPortfolio:${response.code()}")
                        }
                    }catch (e: HttpException) {
                        Log.d("debug","Exception LastPortfolio:${e.message}")
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug","Ooops LastPortfolio:Something else went wrong$Unit")
                    }
                }
            }catch (e:Exception){
                e.printStackTrace()
                e.printStackTrace()
                Log.d("debug","Ooops LastPortfolio:connectionError$Unit")
            }
        }
    }

}
