/*
 * Listens for admin messages on a SignalR hub connection and forwards each one to a LiveData as a
 * map with "message" and "type" keys. main stores the LiveData and the token, then asks
 * SignalRClient for a notification connection and passes a callback object. That callback's
 * doSubscribe keeps the connection and registers the handler, and doDC clears the subscribed flag.
 * The isSubscribed flag, shared by both callbacks, stops a second doSubscribe from registering
 * again until a disconnect resets it.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.internal.LinkedTreeMap
import com.microsoft.signalr.HubConnection
import ir.alvevia.app.domain.SignalRClient
import ir.alvevia.app.ui.interfaces.SubscribeAndDCInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SignalRAdminMessageService() {
    /**
     * This is set only in doSubscribe. Until then, subscribe's ?.on call does nothing.
     */
    private var signalRClient: HubConnection? = null
    private var signalrLiveData: MutableLiveData<HashMap<String, String>>? = null
    private var token: String? = null
    /**
     * This is true from the first doSubscribe until doDC. Repeated doSubscribe calls in between
     * are ignored and keep the earlier connection.
     */
    private var isSubscribed = false
    /**
     * The hub method name the handler is registered for. onTag appears only in the log tag.
     */
    private var chanelTag = "AdminMessage"
    private var onTag = "on"
    fun main(
            signalrLiveData: MutableLiveData<HashMap<String, String>>?,
            token: String,
            connectionIdLiveData: MutableLiveData<String>,
            connectionOneLiveData: MutableLiveData<String>
        ) {
                  this.signalrLiveData = signalrLiveData
            this.token=token
            // Registration happens only when SignalRClient calls doSubscribe on this callback, not
            // directly in main.
            SignalRClient.getSignalRNotifClient(token,object : SubscribeAndDCInterface {
                override fun doSubscribe(hubConnectionNotif: HubConnection) {
                    if (isSubscribed) {
                        Log.d("SignalR", "Already subscribed")
                        return
                    }
                    isSubscribed = true
                    signalRClient = hubConnectionNotif
                        subscribe()
                }
                override fun doDC(dc: Boolean?) {
                    // Resetting the flag lets the next doSubscribe take the new connection and
                    // register the handler on it.
                    isSubscribed = false
                }
            })
        }
    fun subscribe() {
        CoroutineScope(Dispatchers.IO).launch {
            Log.d("signalr notif $onTag", chanelTag)
            try {
                // Passing ArrayList as the argument type makes the handler receive the payload as
                // a list.
                signalRClient?.on(
                    chanelTag,
                    { arr->
                        try {
                            Log.d("signalr notif ", arr.toString())
                            // The argument is a list whose first item is a Gson LinkedTreeMap.
                            // A missing "text" becomes the string "null".
                            val list = (arr as List<Any>).get(0) as LinkedTreeMap<Any, Any>
                            val map: HashMap<String, String> = HashMap()
                            map.put("message", list.get("text").toString())
                            map.put("type","message")

                            // postValue is used because the handler is not called on the main
                            // thread here. Each message produces a new map whose type is always
                            // "message".
                            signalrLiveData?.postValue(map)
                        }catch (e:Exception){
                            // A payload that does not fit the expected shape is logged and
                            // dropped, so nothing is posted for it.
                            e.printStackTrace()
                            Log.d("admin message error","Error processing message" + Unit)
                            e.printStackTrace()
                        }
                    },
                    ArrayList::class.java
                )


            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
