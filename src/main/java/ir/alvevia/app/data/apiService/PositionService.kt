/*
 * Fetches one position record on a background IO coroutine, using the token, isin, sequence
 * number, order side and entry date. It then publishes the response body to the caller's LiveData
 * on the main thread. main returns at once, so callers must observe the LiveData for the result.
 * Failures are only logged.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.PositionModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class PositionService {
    fun main(token:String,isin:String,sequenceNumber:Int,orderSide:Int,entryDate:String,liveData: MutableLiveData<PositionModel>?) {
        val api = APIClient.getMarketSheetClient()
        // A new scope is built on each call and nothing here cancels it. The request can therefore
        // outlive its caller, and repeated calls run at the same time.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // If the client is null, api!! throws inside this try. Control then lands in the
                // outer catch, which logs a connection error.
                val response = api!!.position("bearer $token",isin,sequenceNumber,orderSide,entryDate)

                // Update UI in main thread
                withContext(Dispatchers.Main) {
                    try {
                        // Only 2xx codes reach the LiveData. Any other code leaves its current
                        // value untouched, so observers see no change.
                        if (response.isSuccessful) {
                            // LiveData.value must be set on the main thread, which is why the code
                            // switches context first. A null liveData throws here and is caught by
                            // the Throwable branch.
                            liveData!!.value = response.body()
                            Log.d("debug", "success position:"+response.code())

                        } else {
                            Log.d("debug", "Error position:"+response.code())

                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception position:" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops position:"+"Something else went wrong" + Unit)

                    }

                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops position:"+"connectionError" + Unit)

            }

        }

    }
}
