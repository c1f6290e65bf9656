/*
 * Listens on the notification hub for "Login" events and posts each one as a message map to the
 * given LiveData. main gets the notification connection from SignalRClient. On each handover it
 * installs a close handler that can schedule a reconnect, then subscribes once if connected, or
 * schedules a reconnect if not. isSubscribed stops the handler from being registered twice and is
 * cleared when SignalRClient reports a disconnect through doDC. isReconnecting makes
 * scheduleReconnect skip while an earlier delayed attempt is still pending.
 */
package ir.alvevia.app.data.apiService

import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.microsoft.signalr.HubConnection
import com.microsoft.signalr.HubConnectionState

import ir.alvevia.app.domain.SignalRClient
import ir.alvevia.app.ui.interfaces.SubscribeAndDCInterface

import java.util.HashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SignalRLoginService {
    private val chanelTag = "Login"
    private val onTag = "on"
    /**
     * Set only in main; calling subscribe before main reaches scheduleReconnect(token) with no
     * token set and throws UninitializedPropertyAccessException.
     */
    private lateinit var token: String
    private var signalRClient: HubConnection? = null
    private var isReconnecting: Boolean = false
    private var signalrLiveData: MutableLiveData<HashMap<String, String>>? = null
    internal var isSubscribed: Boolean = false

    fun main(
        signalrLiveData: MutableLiveData<HashMap<String, String>>?,
        token: String
    ) {
        this.signalrLiveData = signalrLiveData
        this.token = token
        SignalRClient.Companion.getSignalRNotifClient(token, object : SubscribeAndDCInterface {
            override fun doSubscribe(hubConnectionNotif: HubConnection) {
                Log.d("signalr notif ", "Checking before subscribe")
                this@SignalRLoginService.signalRClient = hubConnectionNotif
                // The close handler returns early when the state reads DISCONNECTED; for any other
                // state it asks scheduleReconnect for a new connection.
                signalRClient?.onClosed { error ->
                    if (signalRClient?.connectionState == HubConnectionState.DISCONNECTED) {
                        Log.d("signalr notif ", "$chanelTag Connection already closed. Ignoring additional closures.")
                        return@onClosed
                    }
                    Log.d("signalr notif ", "$chanelTag Connection closed: ${error?.message}")
                    scheduleReconnect(token) // Attempt reconnection
                }

                // The close handler above is installed before this check, so it is added even when
                // the Login handler is already registered.
                if (isSubscribed) {
                    Log.d("SignalR", "Already subscribed")
                    return
                }
                if (signalRClient?.connectionState == HubConnectionState.CONNECTED) {
                    Log.d("signalr notif ", "$chanelTag Connected, subscribing...")
                    // Set only on the connected path, so a later reconnect can still subscribe.
                    isSubscribed = true
                    subscribe()
                }else {
                    Log.e("signalr notif ", "$chanelTag Connection not established yet. Please retry subscribing later.")
                    // A connection that is not yet connected falls back to the delayed reconnect
                    // path instead of subscribing now.
                    scheduleReconnect(token)
                }
            }

            override fun doDC(dc: Boolean?) {
                // Clearing the flag lets the next handover register the Login handler again.
                isSubscribed = false
            }

        })

    }

    fun subscribe() {
        Log.d("signalr notif ", "Subscribing to channel: $chanelTag")

        CoroutineScope(Dispatchers.IO).launch {
            // Check the connection state
            if (signalRClient?.connectionState != HubConnectionState.CONNECTED) {
                Log.e("signalr notif ", "$chanelTag Connection not established yet. Retrying subscribe...")
                scheduleReconnect(token) // Retry the connection if needed
                return@launch
            }

            try {
                Log.d("signalr notif ", "$chanelTag Attempting to subscribe...")
                // The payload is deserialized as a single String.
                signalRClient?.on(chanelTag, { messageJson: String ->
                    try {
                        Log.d("signalr notif ", "$chanelTag Message received: $messageJson")


                        // The message is a fixed prefix followed by the received text, and the
                        // type is always "message".
                        val returnData = HashMap<String, String>().apply {
                            put("message", "ورود هم زمان با آی پی $messageJson")
                            put("type", "message")
                        }

                        // postValue is used because this handler runs off the main thread, and
                        // LiveData delivers the value on the main thread.
                        signalrLiveData?.postValue(returnData)
                    } catch (ex: Exception) {
                        Log.e("signalr notif ", "$chanelTag Error processing message", ex)
                    }
                }, String::class.java)

                Log.d("signalr notif ", "$chanelTag Subscribed successfully to $chanelTag")
            } catch (ex: Exception) {
                Log.e("signalr notif ", "$chanelTag Error during subscribe", ex)
            }
        }
    }





    // Function to schedule reconnection with a delay
    private fun scheduleReconnect(token: String) {
        // Every close event and failed check funnels through here, and this early return keeps
        // them from launching extra delayed attempts while one is pending.
        if (isReconnecting) {
            Log.d("signalr notif ", "$chanelTag Reconnection already in progress.")
            return // Exit if reconnection is already under way
        }

        isReconnecting = true // Set reconnecting flag
        Log.d("signalr notif ", "$chanelTag Setting isReconnecting to true")

        CoroutineScope(Dispatchers.IO).launch {
            // Waits 2000 ms so that a connection that restores itself in the meantime is not
            // replaced.
            delay(2000L) // Wait before attempting reconnection

            // If the connection is already back after the delay, no new connection is requested
            // and only the flag is reset.
            if (signalRClient?.connectionState != HubConnectionState.CONNECTED) {
                Log.d("signalr notif ", "$chanelTag Attempting reconnection...")

                SignalRClient.Companion.getSignalRNotifClient(token, object : SubscribeAndDCInterface {
                    override fun doSubscribe(hubConnectionNotif: HubConnection) {
                        this@SignalRLoginService.signalRClient = hubConnectionNotif

                        signalRClient?.onClosed { error ->
                            if (signalRClient?.connectionState == HubConnectionState.DISCONNECTED) {
                                Log.d("signalr notif ", "$chanelTag Connection already closed. Ignoring additional closures.")
                                return@onClosed
                            }
                            Log.d("signalr notif ", "$chanelTag Connection closed: ${error?.message}")
                            scheduleReconnect(token) // Retry if connection closes
                        }

                        Log.d("signalr notif ", "$chanelTag Successfully reconnected")
                        if (isSubscribed) {
                            Log.d("SignalR", "Already subscribed")
                            return
                        }
                        // Unlike main, this path calls subscribe without checking the state,
                        // relying on subscribe's own check to reschedule if the connection is not
                        // yet up.
                        isSubscribed = true
                        subscribe()
                    }

                    override fun doDC(dc: Boolean?) {
                        isSubscribed = false
                    }
                })
            }

            // The flag is reset right after getSignalRNotifClient is called, or after the skip, so
            // a later close can schedule a new attempt.
            isReconnecting = false // Reset flag after completion
            Log.d("signalr notif ", "$chanelTag Resetting isReconnecting to false")
        }
    }

}
