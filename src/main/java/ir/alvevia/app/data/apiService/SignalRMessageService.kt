/*
 * Registers a handler for "Message" events on the notification hub connection and posts each
 * payload's text and subject to the given LiveData. main asks SignalRClient for the connection. On
 * the first handover since the last disconnect, it stores that connection and calls subscribe.
 * doDC clears the flag so that a later handover subscribes again. There is no connection-state
 * check or reconnect scheduling here, unlike the login service.
 */
package ir.alvevia.app.data.apiService

import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.microsoft.signalr.HubConnection

import ir.alvevia.app.domain.SignalRClient
import ir.alvevia.app.ui.interfaces.SubscribeAndDCInterface

import java.util.HashMap
import java.util.LinkedHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SignalRMessageService {
    private val chanelTag = "Message"
    private val onTag = "on"
    private var signalRClient: HubConnection? = null
    private var signalrLiveData: MutableLiveData<HashMap<String, String>>? = null
    private var token: String? = null
    private var isSubscribed = false

    fun main(
        signalrLiveData: MutableLiveData<HashMap<String, String>>?,
        token: String,
        connectionIdLiveData: MutableLiveData<String>,
        connectionOneLiveData: MutableLiveData<String>
    ) {
        this.signalrLiveData = signalrLiveData
        this.token = token

        SignalRClient.Companion.getSignalRNotifClient(token, object : SubscribeAndDCInterface {
            override fun doSubscribe(hubConnectionNotif: HubConnection) {
                // The flag is checked before the connection is stored, so a handover while
                // subscribed keeps the earlier connection reference.
                if (isSubscribed) {
                    Log.d("SignalR", "Already subscribed")
                    return
                }
                isSubscribed = true
                this@SignalRMessageService.signalRClient = hubConnectionNotif
                subscribe()
            }

            override fun doDC(dc: Boolean?) {
                isSubscribed = false
            }

        })


    }


    fun subscribe() {
        // No state check is made. If signalRClient were null, the ?. call would skip registration
        // without any error.
        CoroutineScope(Dispatchers.IO).launch {
            Log.d("signalr notif ${onTag}", "$chanelTag")
            try {
                // Each payload is deserialized as a LinkedHashMap. "text" becomes the message and
                // "subject" becomes the type, and a missing key becomes the text "null" through
                // the string template.
                signalRClient?.on(chanelTag, { result ->

                    try {
                        Log.d("signalr notif ", "${result}")

                        val returnData = HashMap<String, String>().apply {
                            put("message", "${result["text"]}")
                            put("type", "${result["subject"]}")
                        }

                        // postValue hands the map to LiveData from this background handler, and
                        // observers receive it on the main thread.
                        signalrLiveData?.postValue(returnData)


                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        Log.d("message error", "Error processing message${Unit}")
                        ex.printStackTrace()
                    }

                }, LinkedHashMap::class.java)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }


    }
}
