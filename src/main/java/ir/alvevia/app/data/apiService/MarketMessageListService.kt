/*
 * Fetches the market message list on an IO coroutine and, when the HTTP response is successful,
 * hands its body to the caller's LiveData on the main thread. Non-2xx codes, errors while handling
 * the response and errors from the request itself are only logged, and the LiveData keeps its
 * previous value in those cases.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.MarketMessageModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class MarketMessageListService
{
    // Returns at once; the list arrives later through liveData, so callers must observe it to see
    // the result.
    fun main(token: String, liveData: MutableLiveData<List<MarketMessageModel>>?)
    {
        val mdapiClient = APIClient.mdapiClient

        // The scope is made per call and not kept, so nothing here can cancel the request.
        CoroutineScope(Dispatchers.IO).launch {

            try
            {
                // The token is prefixed with "bearer " and a space; anything this call throws goes
                // to the outer catch.
                val response = mdapiClient!!.marketMessageList("bearer " + token)

                // LiveData has to be updated on the main thread
                withContext(Dispatchers.Main)
                {
                    try {
                        if (response.isSuccessful)
                        {
                            // For a successful response without a body, observers receive null.
                            liveData!!.value = response.body()
                            Log.d("debug", "success market msg:${response.code()}")
                        }
                        else
                        {
                            Log.d("debug", "Error market msg:${response.code()}")
                        }
                    }
                    catch (e: HttpException)
                    {
                        Log.d("debug", "Exception market msg:${e.message}")
                    }
                    catch (t: Throwable)
                    {
                        t.printStackTrace()
                        Log.d("debug", "Ooops market msg:Something else went wrong${Unit}")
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
