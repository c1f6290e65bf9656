/*
 * Connects to the hub through SignalRClient, registers a handler under the target name that passes
 * each IndexChannelSummaryModel to the completion callback, and reconnects after the connection
 * closes. main must run first, because it sets the lateinit token and listener that
 * scheduleReconnect and onAppResumed read. Registration is throttled per target to once every five
 * seconds. On reconnect, SignalRIndexResubscribeCallback swaps in the new connection and calls
 * subscribe again, so the same cooldown applies.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.microsoft.signalr.HubConnection
import com.microsoft.signalr.HubConnectionState
import ir.alvevia.app.domain.SignalRClient
import ir.alvevia.app.models.IndexChannelSummaryModel
import ir.alvevia.app.ui.interfaces.LifecycleCallback
import ir.alvevia.app.ui.interfaces.SubscribeAndDCInterface
import ir.alvevia.app.ui.views.HomeActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SignalRIndexServiceNew(
    param: HomeActivity.SignalRIndexInterface,
    private var connectionID: MutableLiveData<String>
) : LifecycleCallback {

    var signalRClient: HubConnection? = null
    private lateinit var token: String
    private var isReconnecting = false
    private var isSubscribed: Boolean = false
    private lateinit var listener: HomeActivity.SignalREventListener
    private var chanelTag = "index"
    private var onTag = "on"
    private var complete: HomeActivity.SignalRIndexInterface? = param

    /**
     * Maps a target name to the millisecond time of its last registration that completed without
     * an exception.
     */
    private val requestHistory = mutableMapOf<String, Long>()
    private val requestCooldown = 5000L // 5 seconds

    fun main(token: String, target: String, listener: HomeActivity.SignalREventListener) {
        this.listener = listener
        this.token = token
        Log.d("signalrmain ", "$chanelTag main $target")

        SignalRClient.getSignalRMainClient(token, object : SubscribeAndDCInterface {
            override fun doSubscribe(hubConnectionMain: HubConnection) {
                signalRClient = hubConnectionMain

                // Closures seen while the state already reads DISCONNECTED are dropped; any other
                // closure schedules a reconnect with the same token and target.
                signalRClient?.onClosed { exception ->
                    if (signalRClient?.connectionState == HubConnectionState.DISCONNECTED) {
                        Log.d("signalrmain ", "$chanelTag Connection already closed. Ignoring additional closures.")
                        return@onClosed
                    }
                    Log.d("signalrmain ", "$chanelTag Connection closed: ${exception?.message}")
                    scheduleReconnect(token, target)
                }

                // Subscribing is attempted only if the connection is already up at this point;
                // otherwise nothing registers until a later subscribe call.
                if (signalRClient?.connectionState == HubConnectionState.CONNECTED) {
                    subscribe(target)
                } else {
                    Log.e("signalrmain ", "$chanelTag Connection not established yet. Please retry subscribing later.")
                }
            }

            override fun doDC(dc: Boolean?) {}
        }, connectionID, listener)
    }

    fun subscribe(target: String) {
        val currentTime = System.currentTimeMillis()
        val lastRequestTime = requestHistory[target]

        // Check cooldown
        if (lastRequestTime != null && currentTime - lastRequestTime < requestCooldown) {
            return // Skip this request
        }

        if (signalRClient?.connectionState == HubConnectionState.CONNECTED) {
            Log.d("signalrmain ", "$chanelTag Already connected, proceeding with subscription.")
            // The handler is registered on an IO coroutine, so subscribe returns before
            // registration finishes.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    signalRClient?.on(target, {
                        Log.d("signalrindexupdate","service $target")
                        complete!!.onCompleted(it)
                    }, IndexChannelSummaryModel::class.java)
                    // Update request history
                    requestHistory[target] = currentTime
                } catch (e: Exception) {
                    // A failed registration leaves requestHistory unchanged, so the next call for
                    // this target is not throttled.
                    Log.e("signalrmain ", "$chanelTag Error subscribing", e)
                    e.printStackTrace()
                }

            }
        } else {
            Log.e("signalrmain ", "$chanelTag Not connected yet, cannot subscribe.")
        }
    }

    /**
     * The isReconnecting flag lets only one delayed attempt be pending; extra closures during the
     * two-second wait return early.
     */
    private fun scheduleReconnect(token: String, target: String) {
        if (isReconnecting) {
            Log.d("signalrmain ", "$chanelTag Reconnection already in progress.")
            return
        }

        isReconnecting = true
        Log.d("signalrmain ", "$chanelTag Setting isReconnecting to true")

        // Launching a coroutine to delay reconnection attempt
        CoroutineScope(Dispatchers.IO).launch {
            delay(2000) // 2-second delay before reconnection attempt

            // After the wait, a new client is requested only if the connection is still not up;
            // the flag is cleared either way.
            if (signalRClient?.connectionState != HubConnectionState.CONNECTED) {
                Log.d("signalrmain ", "$chanelTag Attempting reconnection...")
                SignalRClient.getSignalRMainClient(
                    token,
                    SignalRIndexResubscribeCallback(this@SignalRIndexServiceNew, target),
                    connectionID,
                    listener
                )
            }

            isReconnecting = false
            Log.d("signalrmain ", "$chanelTag Resetting isReconnecting to false")
        }
    }

    /**
     * Pausing hands off to SignalRClient, empties HomeActivity.currentSubscribed and sets
     * resubscribeSinglesOnResume to true.
     */
    override fun onAppPaused() {
        println("paused")
        SignalRClient.onAppPaused()
        HomeActivity.currentSubscribed.clear()
        HomeActivity.resubscribeSinglesOnResume = true
    }

    override fun onAppResumed() {
        // Reads the lateinit token, so resuming before main has set it throws
        // UninitializedPropertyAccessException.
        SignalRClient.onAppResumed(token)
    }

}
