/*
 * Listens on the "Order" channel of the notification hub connection and turns each order update or
 * error into a two-entry map posted to the caller's LiveData. main gets the connection through
 * SignalRClient and, once it is connected, registers the handler via subscribe. A connection that
 * is closed or not yet connected leads into scheduleReconnect, which waits two seconds and asks
 * SignalRClient again with the same callback logic. The isSubscribed flag is shared by both paths
 * to stop a second handler from being registered, and isReconnecting lets only one reconnect
 * coroutine be pending.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.internal.LinkedTreeMap
import com.microsoft.signalr.HubConnection
import com.microsoft.signalr.HubConnectionState
import ir.alvevia.app.domain.SignalRClient
import ir.alvevia.app.ui.interfaces.SubscribeAndDCInterface
import java.util.LinkedHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SignalROrderService {

    private var signalrLiveData: MutableLiveData<HashMap<String, String>>? = null
    var signalRClient: HubConnection? = null
    private var chanelTag = "Order"
    private var onTag = "on"
    /**
     * Set only by main; subscribe reads it on its retry path, so main must run before subscribe is
     * called directly.
     */
    private lateinit var token: String
    /**
     * Set at the start of scheduleReconnect and cleared only after its delayed attempt returns, so
     * calls made in between are dropped.
     */
    private var isReconnecting = false // Track reconnection status
    /**
     * Set just before subscribe is invoked and cleared by doDC, so a second doSubscribe on a live
     * subscription returns without adding another "Order" handler.
     */
    var isSubscribed = false

    fun main(signalrLiveData: MutableLiveData<HashMap<String, String>>?, token: String) {
        this.signalrLiveData = signalrLiveData
        this.token=token
        // The callback runs when SignalRClient hands over a hub connection, which may not be
        // connected yet, so doSubscribe checks the state itself.
        SignalRClient.getSignalRNotifClient(token, object : SubscribeAndDCInterface {
            override fun doSubscribe(hubConnectionNotif: HubConnection) {
                Log.d("signalr notif ", "Checking before subscribe")
                signalRClient = hubConnectionNotif
                // Set up the onClosed handler after establishing the connection
                signalRClient?.onClosed { exception ->
                    // Ignore repeated closures once the connection is already down
                    if (signalRClient?.connectionState == HubConnectionState.DISCONNECTED) {
                        Log.d("signalr notif ", "$chanelTag Connection already closed. Ignoring additional closures.")
                        return@onClosed
                    }
                    Log.d("signalr notif ", "$chanelTag Connection closed: ${exception?.message}")
                    scheduleReconnect(token)
                }
                // The onClosed handler above is registered before this check, so it is attached
                // even when the subscription already exists.
                if (isSubscribed) {
                    Log.d("SignalR", "Already subscribed")
                    return
                }
                // Check if the connection is established before attempting to subscribe
                if (signalRClient?.connectionState == HubConnectionState.CONNECTED) {
                    isSubscribed = true
                    Log.d("signalr notif ", "$chanelTag Connected, subscribing...")
                    subscribe()  // Proceed with subscribing
                } else {
                    Log.e("signalr notif ", "$chanelTag Connection not established yet. Please retry subscribing later.")
                    scheduleReconnect(token) // Retry connection if it's not established
                }
            }
            override fun doDC(dc: Boolean?) {
                // Handle disconnection if needed
                isSubscribed = false
            }
        })
    }

    fun subscribe() {
        Log.d("signalr notif ", "Subscribing to channel: $chanelTag")
        CoroutineScope(Dispatchers.IO).launch {
            if (signalRClient?.connectionState != HubConnectionState.CONNECTED) {
                Log.e("signalr notif ", "$chanelTag Connection not established yet. Retrying subscribe...")
                scheduleReconnect(token)
                return@launch
            }
            try {
                Log.d("signalr notif ", "$chanelTag Attempting to subscribe...")
                // Each "Order" payload arrives as a LinkedHashMap, and one payload can post both
                // an order message and an error message.
                signalRClient?.on(chanelTag,  { result: LinkedHashMap<Any, Any> ->
                    try {
                        Log.d("signalr notif test", result.toString())
                        Log.d("signalr notif test", signalRClient?.connectionId.toString())
                        // A missing "order" or one of another map type gives null here, and only
                        // the order branch is skipped.
                        val res=result["order"] as? LinkedTreeMap<Any, Any>
                        // Example: an order with symbol "ABC" and stateDesc "Filled" posts message
                        // "ABC - Filled" with type "message"; a missing symbol becomes the text
                        // "null".
                        if(res!=null && res["stateDesc"]!=null) {
                            val hashMap = HashMap<String, String>()
                            Log.d("debug", res["stateDesc"].toString())
                            hashMap["message"] = res["symbol"].toString() + " - " + res["stateDesc"]
                            hashMap["type"] = "message"
                            signalrLiveData?.postValue(hashMap)
                        }
                        // postValue keeps only the latest pending value, so if both branches run
                        // before the main thread dispatches, observers may see only this error
                        // map.
                        if(result["errorMessage"]!=null) {
                            val hashMap = HashMap<String, String>()
                            Log.d("debug", result["errorMessage"].toString())
                            hashMap["message"] = result["description"].toString() + " - " + result["errorMessage"]
                            hashMap["type"] = "error"
                            signalrLiveData?.postValue(hashMap)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Log.d("order error", "Error processing message" + Unit)
                        e.printStackTrace()
                    }
                },LinkedHashMap<Any,Any>()::class.java)
                Log.d("signalr notif ", "$chanelTag Subscribed successfully to $chanelTag")
            } catch (e: Exception) {
                Log.e("signalr notif ", "$chanelTag Error during subscribe", e)
            }
        }
    }

    /**
     * Waits 2000 ms and, if the connection is still not connected, requests a new notification
     * connection whose callback registers onClosed again and resubscribes unless isSubscribed is
     * already true.
     */
    private fun scheduleReconnect(token: String) {
        if (isReconnecting) {
            Log.d("signalr notif ", "$chanelTag Reconnection already in progress.")
            return
        }
        isReconnecting = true  // Set reconnection status
        Log.d("signalr notif ", "$chanelTag Setting isReconnecting to true")

        CoroutineScope(Dispatchers.IO).launch {
            delay(2000)
            if (signalRClient?.connectionState != HubConnectionState.CONNECTED) {
                Log.d("signalr notif ", "$chanelTag Attempting reconnection...")
                // Re-establish connection
                SignalRClient.getSignalRNotifClient(token, object : SubscribeAndDCInterface {
                    override fun doSubscribe(hubConnectionNotif: HubConnection) {
                        signalRClient = hubConnectionNotif
                        signalRClient?.onClosed { exception ->
                            // Ignore repeated closures once the connection is already down
                            if (signalRClient?.connectionState == HubConnectionState.DISCONNECTED) {
                                Log.d("signalr notif ", "$chanelTag Connection already closed. Ignoring additional closures.")
                                return@onClosed

                            }
                            Log.d("signalr notif ", "$chanelTag Connection closed: ${exception?.message}")
                            scheduleReconnect(token)
                        }
                        // Once reconnected, subscribe again to the respective channel
                        Log.d("signalr notif ", "$chanelTag Successfully reconnected")
                        // Unlike main's callback, this path does not check the connection state
                        // first; subscribe checks it and schedules another reconnect if needed.
                        if (isSubscribed) {
                            Log.d("SignalR", "Already subscribed")
                            return
                        }
                        isSubscribed = true
                        subscribe()
                    }

                    override fun doDC(dc: Boolean?) {
                        // Handle disconnection if needed
                        isSubscribed = false
                    }
                })
            }
            // Reset right after getSignalRNotifClient returns, not when doSubscribe runs, so a
            // later close can schedule another attempt.
            isReconnecting = false
            Log.d("signalr notif ", "$chanelTag Resetting isReconnecting to false")
        }
    }
}
