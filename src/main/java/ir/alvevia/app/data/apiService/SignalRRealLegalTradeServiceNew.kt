/*
 * Delivers real and legal trade figures for one target to a StockInfoFragment callback by
 * listening on the main hub connection's "real-legal-trades-" channel for that target. main gets
 * the connection through SignalRClient and keeps its callback in subscriber so that stop can
 * unregister it. subscribe throttles repeat requests per target, then replaces the previous
 * channel handler with a new one that parses each payload into a RealLegalTrade. The pause and
 * resume hooks forward to SignalRClient and reset the subscription state held on HomeActivity.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.microsoft.signalr.HubConnection
import com.microsoft.signalr.HubConnectionState
import com.microsoft.signalr.Subscription
import ir.alvevia.app.domain.SignalRClient
import ir.alvevia.app.models.RealLegalTrade
import ir.alvevia.app.ui.interfaces.LifecycleCallback
import ir.alvevia.app.ui.interfaces.SubscribeAndDCInterface
import ir.alvevia.app.ui.views.HomeActivity
import ir.alvevia.app.ui.views.stock.StockInfoFragment
import java.util.LinkedHashMap
import kotlin.math.roundToLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SignalRRealLegalTradeServiceNew(
    private var complete: StockInfoFragment.SignalRRealLegalTradeInterface,
    private var connectionID: MutableLiveData<String>
) : LifecycleCallback {

    private var signalRClient: HubConnection? = null
    private var chanelTag = "real-legal-trades-"
    private var onTag = "on"
    private lateinit var token: String
    private var isSubscribed = false
    private var isReconnecting = false // Track reconnection status
    private var listener: HomeActivity.SignalREventListener? = null
    private var subscriber: SubscribeAndDCInterface? = null
    private var subscription: Subscription? = null
    /**
     * Last successful subscribe time per target, in milliseconds; it is guarded by its own lock
     * and never cleared, so it still applies after stop.
     */
    private val requestHistory = mutableMapOf<String, Long>()
    private val requestCooldown = 5000L

    fun main(token: String, target: String, listener: HomeActivity.SignalREventListener) {
        this.listener = listener
        this.token = token
        // doSubscribe subscribes only when the connection it receives is already connected;
        // otherwise nothing is retried from here.
        SignalRClient.getSignalRMainClient(token, object : SubscribeAndDCInterface {
            override fun doSubscribe(hubConnectionMain: HubConnection) {
                signalRClient = hubConnectionMain
                // Check if the connection is established before attempting to subscribe
                if (signalRClient?.connectionState == HubConnectionState.CONNECTED) {
                    subscribe(target)
                }
            }

            override fun doDC(dc: Boolean?) {
                // Handle disconnection if needed
                isSubscribed = false
            }
        }.also { subscriber = it }, connectionID, listener)
    }

    fun subscribe(target: String) {
        val currentTime = System.currentTimeMillis()
        synchronized(requestHistory) {
            if (requestHistory.containsKey(target)) {
                val lastRequestTime = requestHistory[target] ?: 0L
                // Example: target "ABC" subscribed at 1000 ms is skipped at 4000 ms (3000 < 5000)
                // and allowed again at 6500 ms.
                if (currentTime - lastRequestTime < requestCooldown) {
                    return // Skip redundant subscription
                }
            }
            // The time is recorded only when connected, so attempts made while disconnected do not
            // start a cooldown.
            if (signalRClient?.connectionState == HubConnectionState.CONNECTED) {
                requestHistory[target] = currentTime
            }
        }
        // Check if the connection is established before attempting to subscribe
        if (signalRClient?.connectionState == HubConnectionState.CONNECTED) {
            Log.d("signalrmain ", "$chanelTag Already connected, proceeding with subscription $target.")
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // For example, target "ABC" listens on "real-legal-trades-ABC". A repeat
                    // replaces this service's handler instead of adding another.
                    subscription?.unsubscribe()
                    // Only one channel handler is kept per service, so subscribing to a new target
                    // ends updates for the previous one.
                    subscription = signalRClient?.on(chanelTag + target, { result: LinkedHashMap<Any, Any> ->
                        Log.d("signalrmain $onTag", "$chanelTag received $target")
                        try {
                            // A missing or differently typed field throws at its cast and is
                            // caught below, so no partial RealLegalTrade reaches onCompleted; a
                            // missing isin becomes the text "null".
                            val realLegalTrade = RealLegalTrade()
                            realLegalTrade.Isin=(result["isin"].toString())
                            // Volumes must arrive as Double and are rounded to Long, so 1234.6
                            // becomes 1235; counts accept any Number and are truncated by toInt.
                            realLegalTrade.rsv=((result["rsv"] as Double).roundToLong())
                            realLegalTrade.rsc=((result["rsc"] as Number).toInt())
                            realLegalTrade.rbv=((result["rbv"] as Double).roundToLong())
                            realLegalTrade.rbc=((result["rbc"] as Number).toInt())
                            realLegalTrade.lsv=((result["lsv"] as Double).roundToLong())
                            realLegalTrade.lsc=((result["lsc"] as Number).toInt())
                            realLegalTrade.lbv=((result["lbv"] as Double).roundToLong())
                            realLegalTrade.lbc=((result["lbc"] as Number).toInt())
                            realLegalTrade.lbp=(result["lbp"] as Double)
                            realLegalTrade.lsp=(result["lsp"] as Double)
                            realLegalTrade.rsp=(result["rsp"] as Double)
                            realLegalTrade.rbp=(result["rbp"] as Double)
                            realLegalTrade.realPercentage=(result["realPercentage"] as Double)
                            realLegalTrade.legalPercentage=(result["legalPercentage"] as Double)
                            complete.onCompleted(realLegalTrade)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }, LinkedHashMap<Any, Any>()::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Ends this service's updates: its handler is removed, and reconnects no longer subscribe it.
     */
    fun stop() {
        subscriber?.let { SignalRClient.removeMainSubscriber(it) }
        subscriber = null
        subscription?.unsubscribe()
    }

    override fun onAppPaused() {
        println("paused")
        SignalRClient.onAppPaused()
        // currentSubscribed is static state on HomeActivity, so clearing it here affects every
        // user of it, not just this service.
        HomeActivity.currentSubscribed.clear()
        HomeActivity.resubscribeSinglesOnResume = true
    }

    override fun onAppResumed() {
        // token is lateinit, so this throws if main was never called.
        SignalRClient.onAppResumed(token)
    }
}
