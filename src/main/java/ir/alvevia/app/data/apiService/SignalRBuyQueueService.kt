/*
 * Listens for buy-queue updates for one instrument. main, running on an IO coroutine, gets the
 * queue hub connection from SignalRClient and registers a handler on the buy-queue tag joined to
 * the isin. Each incoming JsonArray is deserialized with Gson into FullQueueModel.Buy items and
 * passed to the constructor callback. If the client call returns null, no handler is registered.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken
import com.microsoft.signalr.Action1
import ir.alvevia.app.domain.SignalRClient
import ir.alvevia.app.models.FullQueueModel
import ir.alvevia.app.ui.views.stock.FullQueueActivity
import java.lang.reflect.Type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SignalRBuyQueueService(
    signalRBestLimitInterface: FullQueueActivity.SignalRQueueBuyInterface,
    connectionIdLiveData: MutableLiveData<String>,
    connectionOneLiveData: MutableLiveData<String>
) {
    private var chanelTag = "instrument-buy-queue-"
    private var onTag = "on"
    private var complete = signalRBestLimitInterface
    private var connectionIdLiveData = connectionIdLiveData
    private var connectionOneLiveData = connectionOneLiveData
    fun main(token: String, isin: String) {
        CoroutineScope(Dispatchers.IO).launch {
            Log.d("debug" + onTag, chanelTag)
            SignalRClient.getSignalRQueueClient(
                token,
                connectionOneLiveData,
                connectionIdLiveData
            )?.on(
                chanelTag + isin,
                object : Action1<JsonArray> {
                    override fun invoke(time: JsonArray) {
                        // Any parse or cast failure is printed and the callback is skipped for
                        // that message.
                        try {
                            val gson = Gson()
                            val listType: Type =
                                object : TypeToken<List<FullQueueModel.Buy?>?>() {}.type
                            val bestLimitSummaryList: List<FullQueueModel.Buy> =
                                gson.fromJson(time, listType)
                            // Gson builds an ArrayList for a List target type, which is what lets
                            // this cast succeed.
                            complete.onCompleted(bestLimitSummaryList as ArrayList<FullQueueModel.Buy>?)
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                },
                JsonArray::class.java
            )
        }
    }
}
