/*
 * Subscribes to a per-target intraday price channel on the main hub connection and hands each
 * update to the completion callback as an IntraDaySummary. main stores the token and listener and
 * asks SignalRClient for the main connection. When that connection is handed back already
 * connected, subscribe registers a handler for the channel formed from the prefix plus the target.
 * A per-target timestamp map, locked on itself, drops repeat subscribe calls for the same target
 * inside the cooldown. The lifecycle callbacks do nothing.
 */
package ir.alvevia.app.data.apiService

import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.microsoft.signalr.HubConnection
import com.microsoft.signalr.HubConnectionState

import ir.alvevia.app.domain.SignalRClient
import ir.alvevia.app.models.IntraDaySummary
import ir.alvevia.app.ui.interfaces.LifecycleCallback
import ir.alvevia.app.ui.interfaces.SubscribeAndDCInterface
import ir.alvevia.app.ui.views.HomeActivity

import java.util.LinkedHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SignalRIntraDayServiceNew(
    private val complete: HomeActivity.SignalRStockIntraDayInterface,
    private val connectionID: MutableLiveData<String>,
) : LifecycleCallback {

    private var listener: HomeActivity.SignalREventListener? = null
    private var isReconnecting: Boolean = false
    private val chanelTag = "intradayPrice-channel-"
    private val onTag = "on"
    private var signalRClient: HubConnection? = null
    /**
     * Maps each target to the time in milliseconds of its last accepted subscribe; it is read and
     * written only inside synchronized(requestHistory).
     */
    private val requestHistory = mutableMapOf<String, Long>()
    /**
     * Example: subscribe("X") at 10000 records 10000, a call at 13000 gives 3000 < 5000 and
     * returns, and a call at 15000 gives 5000, which is not below the cooldown, so it proceeds.
     */
    private val requestCooldown = 5000L // 5 seconds cooldown
    private var token: String? = null

    fun main(token: String, target: String, listener: HomeActivity.SignalREventListener) {
        this.listener = listener
        this.token = token

        SignalRClient.Companion.getSignalRMainClient(token, object : SubscribeAndDCInterface {
            override fun doSubscribe(hubConnectionMain: HubConnection) {
                signalRClient = hubConnectionMain

                // A connection handed over in any state other than CONNECTED leads to no
                // subscription here, and this callback does not retry.
                if (signalRClient?.connectionState == HubConnectionState.CONNECTED) {
                    subscribe(target)
                }
            }

            override fun doDC(dc: Boolean?) {
            }

        }, connectionID, listener)

    }

    fun subscribe(target: String) {
        val currentTime = System.currentTimeMillis()

        synchronized(requestHistory) {
            val lastRequestTime = requestHistory[target]
            if (lastRequestTime != null && currentTime - lastRequestTime < requestCooldown) {
                return
            }
            // The time is recorded only while connected, so a call made while disconnected does
            // not start the cooldown.
            if (signalRClient?.connectionState == HubConnectionState.CONNECTED) {
                requestHistory[target] = currentTime
            }
        }

        if (signalRClient?.connectionState == HubConnectionState.CONNECTED) {
            Log.d("signalrmain ", "$chanelTag Already connected, proceeding with subscription $target.")
            // The handler is registered from a fresh IO scope that no lifecycle owner cancels.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // For target "ABC" the channel name is "intradayPrice-channel-ABC"; each
                    // payload is deserialized as a LinkedHashMap.
                    signalRClient?.on("$chanelTag${target}", { result ->
                        Log.d("signalrmain $onTag", "$chanelTag received $target")
                        val data = IntraDaySummary().apply {
                            // The string template turns a missing "isin" key into the text "null".
                            Isin = "${result["isin"]}"
                            // "cp" must arrive as a string to be parsed, while "cpcp" must already
                            // be a Double. The try below covers only registration, not these
                            // casts, which run later when each event arrives.
                            ClosingPrice =
                                (result["cp"] as String).toDouble()
                            ClosePriceChangePercentage = result["cpcp"] as Double
                        }

                        complete?.onCompleted(data)
                    }, LinkedHashMap::class.java)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }


    }

    override fun onAppResumed() {
    }

    override fun onAppPaused() {
    }

}
