/*
 * Connects to the hub through SignalRClient and, for each target, registers a handler on the
 * method name instrument-trade- plus the target. That handler turns each raw map payload into an
 * InstrumentTradeSummary for the completion callback. Calls per target are throttled to once every
 * five seconds under a lock on requestHistory. Unlike the index service, it schedules no reconnect
 * and its lifecycle hooks do nothing. Until main delivers a connection, signalRClient is null and
 * subscribe registers nothing.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.microsoft.signalr.HubConnection
import com.microsoft.signalr.HubConnectionState
import ir.alvevia.app.domain.SignalRClient
import ir.alvevia.app.models.InstrumentTradeSummary
import ir.alvevia.app.ui.interfaces.LifecycleCallback
import ir.alvevia.app.ui.interfaces.SubscribeAndDCInterface
import ir.alvevia.app.ui.views.HomeActivity
import java.util.LinkedHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SignalRInstrumentTradeServiceNew(
    param: HomeActivity.SignalRStockInstrumentTradeInterface,
    private var connectionID: MutableLiveData<String>
) : LifecycleCallback {

    private var signalRClient: HubConnection? = null
    private var token: String? = null
    private var isReconnecting = false
    private var isSubscribed: Boolean = false
    private var listener: HomeActivity.SignalREventListener? = null
    private var chanelTag = "instrument-trade-"
    private var onTag = "on"
    private var complete: HomeActivity.SignalRStockInstrumentTradeInterface? = param

    private val requestHistory = mutableMapOf<String, Long>()
    private val requestCooldown = 5000L // 5 seconds

    fun main(token: String, target: String, listener: HomeActivity.SignalREventListener) {
        this.listener = listener
        this.token = token
        SignalRClient.getSignalRMainClient(token, object : SubscribeAndDCInterface {
            override fun doSubscribe(hubConnectionMain: HubConnection) {
                signalRClient = hubConnectionMain
                // If the connection is not up when it is handed over, no subscription is made and
                // nothing here retries it.
                if (signalRClient?.connectionState == HubConnectionState.CONNECTED) {
                    subscribe(target)
                }
            }

            override fun doDC(dc: Boolean?) {}
        }, connectionID, listener)
    }

    fun subscribe(target: String) {
        val currentTime = System.currentTimeMillis()

        // Check cooldown and update request history
        synchronized(requestHistory) {
            val lastRequestTime = requestHistory[target]
            if (lastRequestTime != null && currentTime - lastRequestTime < requestCooldown) {
                return // Skip this request
            }
            // The time is recorded before registration and only while connected. A call made while
            // disconnected starts no cooldown, but a registration that throws still blocks retries
            // for five seconds.
            if (signalRClient?.connectionState == HubConnectionState.CONNECTED) {
                requestHistory[target] = currentTime
            }
        }

        if (signalRClient?.connectionState == HubConnectionState.CONNECTED) {
            Log.d(
                "signalrmain ",
                "$chanelTag Already connected, proceeding with subscription $target."
            )
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // For target X the hub method is instrument-trade-X, and payloads arrive as
                    // LinkedHashMap.
                    signalRClient?.on(
                        "${chanelTag}$target",
                        {
                            Log.d("signalrmain ${onTag}", "$chanelTag received $target")
                            var val1 = InstrumentTradeSummary()
                            // isin is converted to a string, while cup and cupcp are cast straight
                            // to Double for the price and its change percentage.
                            val1.Isin = (it!! as Map<String, Any>).get("isin").toString()
                            val1.CurrentPrice = (it as Map<String, Any>?)?.get("cup") as Double
                            val1.CurrentPriceChangePercentage =
                                (it as Map<String, Any>?)?.get("cupcp") as Double
                            complete!!.onCompleted(val1)
                        }, LinkedHashMap::class.java
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Pause and resume take no action in this service.
     */
    override fun onAppPaused() {}

    override fun onAppResumed() {}

}
