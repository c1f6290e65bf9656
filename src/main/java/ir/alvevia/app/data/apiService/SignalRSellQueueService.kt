/*
 * Subscribes to a sell-queue channel for one instrument on a SignalR queue client and passes each
 * pushed queue to a callback. main builds the client on an IO coroutine, handing it the two
 * connection LiveData objects. It then registers a handler on "instrument-sell-queue-" plus the
 * ISIN. Each payload arrives as a JsonArray, which Gson parses into sell rows that go to the
 * interface's onCompleted. A message that fails to parse is printed and dropped, so it never
 * reaches the callback.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken
import ir.alvevia.app.domain.SignalRClient
import ir.alvevia.app.models.FullQueueModel
import ir.alvevia.app.ui.views.stock.FullQueueActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SignalRSellQueueService(signalRBestLimitInterface: FullQueueActivity.SignalRQueueSellInterface, private var connectionIdLiveData: MutableLiveData<String>, private var connectionOneLiveData: MutableLiveData<String>) {

    private val complete = signalRBestLimitInterface
    private var chanelTag = "instrument-sell-queue-"
    private var onTag = "on"

    fun main(token: String, isin:String) {
        CoroutineScope(Dispatchers.IO).launch {

            Log.d("debug" + onTag, chanelTag)
            val signalRQueueClient =
                SignalRClient.getSignalRQueueClient(
                    token,
                    connectionOneLiveData,
                    connectionIdLiveData
                )

            // Because of the safe call, no handler is registered and no callback ever fires when
            // getSignalRQueueClient returns null.
            signalRQueueClient?.on(
                chanelTag + isin, {signalROrder ->
                    try {
                        val gson = Gson()
                        // The anonymous TypeToken subclass keeps the generic element type, so Gson
                        // builds FullQueueModel.Sell objects rather than plain maps.
                        val type = object : TypeToken<List<FullQueueModel.Sell>>() {}.type
                        val queue: List<FullQueueModel.Sell> = gson.fromJson(signalROrder, type)
                        complete.onCompleted(queue as ArrayList<FullQueueModel.Sell>)

                    } catch (e: Exception)  {
                        e.printStackTrace()
                    }

                }, JsonArray::class.java)
        }

    }

}
