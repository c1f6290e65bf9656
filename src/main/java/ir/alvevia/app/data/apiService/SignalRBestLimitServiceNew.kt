/*
 * Subscribes to a per-target best-limit channel on a shared SignalR hub connection and turns each
 * incoming batch of maps into BestLimitSummary objects. Each batch goes to the constructor
 * callback and to one optional extra callback. main gets the connection through SignalRClient and
 * subscribes only if that connection is already connected. subscribe lets a given target through
 * at most once per cooldown window. The pause and resume hooks hand off to SignalRClient, and
 * onAppResumed needs main to have run first so that the lateinit token is set.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.microsoft.signalr.HubConnection
import com.microsoft.signalr.HubConnectionState
import ir.alvevia.app.domain.SignalRClient
import ir.alvevia.app.models.BestLimitSummary
import ir.alvevia.app.ui.interfaces.LifecycleCallback
import ir.alvevia.app.ui.interfaces.SubscribeAndDCInterface
import ir.alvevia.app.ui.views.HomeActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SignalRBestLimitServiceNew(
    param: HomeActivity.SignalRBestLimitInterface,
    connectionID: MutableLiveData<String>
) : LifecycleCallback {
    private lateinit var token: String
    private var signalRClient: HubConnection? = null
    private var chanelTag = "best-limit-channel"
    private var onTag = "on"
    private var complete = param
    private var connectionID = connectionID
    /**
     * Holds at most one extra callback: addMyInterfaceToList replaces it rather than appending.
     */
    private var interfaceList: HomeActivity.SignalRBestLimitInterface? = null
    private var listener: HomeActivity.SignalREventListener? = null
    /**
     * Maps each target to the time in milliseconds of its last accepted subscription; every access
     * is synchronized because the write happens on an IO coroutine.
     */
    private val requestHistory = mutableMapOf<String, Long>()
    /**
     * Example: a request at 1000 ms is followed by another for the same target at 4000 ms; 3000 <
     * 5000, so the second is dropped, while one at 6000 ms gives 5000, which is not less, and
     * proceeds.
     */
    private val requestCooldown = 5000L
    private var isSubscribed = false
    private var isReconnecting = false

    fun main(token: String, target: String, listener: HomeActivity.SignalREventListener) {
        this.listener = listener
        this.token = token

        SignalRClient.getSignalRMainClient(token, object : SubscribeAndDCInterface {
            override fun doSubscribe(hubConnectionMain: HubConnection) {
                signalRClient = hubConnectionMain
                // If the connection is not yet connected, nothing here subscribes later, since
                // doDC is empty.
                if (signalRClient?.connectionState == HubConnectionState.CONNECTED) {
                    subscribe(target)  // Only subscribe when connected
                }
            }

            override fun doDC(dc: Boolean?) {}
        }, connectionID, listener)
    }

    fun subscribe(target: String) {
        val currentTime = System.currentTimeMillis()
        // A null result means this target was never accepted, so the cooldown check passes.
        val lastRequestTime = synchronized(requestHistory) { requestHistory[target] }

        // Check cooldown
        if (lastRequestTime != null && (currentTime - lastRequestTime) < requestCooldown) {
            return // Ignore the request if it's within cooldown time
        }

        // Subscribe only if connected
        if (signalRClient?.connectionState == HubConnectionState.CONNECTED) {
            Log.d("signalrmain ", "$chanelTag Already connected, proceeding with subscription $target.")
            // The timestamp is recorded only on this connected path, so a call made while
            // disconnected does not start a cooldown.
            CoroutineScope(Dispatchers.IO).launch {
                synchronized(requestHistory) { requestHistory[target] = currentTime }
                try {
                    // Clearing existing handlers for this method name first keeps repeated
                    // subscriptions from stacking duplicate handlers that would each deliver the
                    // same batch.
                    signalRClient?.remove(chanelTag + target)
                    // The method name is the channel tag joined directly to the target with no
                    // separator. The handler runs later, outside the surrounding try, which covers
                    // only registration.
                    signalRClient?.on(chanelTag + target, { time: ArrayList<LinkedHashMap<String, Any>> ->
                        Log.d("signalrmain $onTag", "$chanelTag received $target")
                        val bestLimitSummaryList: ArrayList<BestLimitSummary> = ArrayList<BestLimitSummary>()

                        // Process the received data
                        for (query in time) {
                            val bestLimitSummary = BestLimitSummary()
                            bestLimitSummary.isin = query["isin"].toString()
                            bestLimitSummary.soc = (query["soc"] as Number).toDouble()
                            // sp and bp arrive as strings and are parsed, while svp and bvp must
                            // already be Double, not just any Number.
                            bestLimitSummary.sp = (query["sp"] as String).toDouble()
                            bestLimitSummary.sv = (query["sv"] as Number).toDouble()
                            bestLimitSummary.svp = query["svp"] as Double
                            bestLimitSummary.spv = query["spv"] as Boolean
                            bestLimitSummary.r = (query["r"] as Number).toDouble()
                            bestLimitSummary.boc = (query["boc"] as Number).toDouble()
                            bestLimitSummary.bp = (query["bp"] as String).toDouble()
                            bestLimitSummary.bv = (query["bv"] as Number).toDouble()
                            bestLimitSummary.bvp = query["bvp"] as Double
                            bestLimitSummary.bpv = query["bpv"] as Boolean
                            bestLimitSummaryList.add(bestLimitSummary)
                        }

                        // Trigger the completion callback
                        complete?.onCompleted(bestLimitSummaryList)
                        // The extra callback receives the same list instance as the constructor
                        // callback.
                        interfaceList?.let {
                            it.onCompleted(bestLimitSummaryList)
                        }

                    }, ArrayList::class.java)

                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
    }


    // Call this when the app is paused
    override fun onAppPaused() {
        Log.d("signalrmain ", "App paused, clearing subscriptions.")
        // Also flags HomeActivity so that single subscriptions are renewed on resume, after its
        // record of current subscriptions is emptied.
        SignalRClient.onAppPaused()
        HomeActivity.currentSubscribed.clear()
        HomeActivity.resubscribeSinglesOnResume = true
    }

    // Call this when the app is resumed
    override fun onAppResumed() {
        Log.d("signalrmain ", "App resumed, resubscribing if needed.")

        // Throws if main was never called, because token is still uninitialized.
        SignalRClient.onAppResumed(token)
    }

    fun removeMyInterfaceFromList(myInterface: HomeActivity.SignalRBestLimitInterface) {
        // Uses identity comparison, so only the exact registered instance clears the slot.
        if (this.interfaceList === myInterface) this.interfaceList = null
    }

    fun addMyInterfaceToList(myInterface: HomeActivity.SignalRBestLimitInterface) {
        this.interfaceList = myInterface
    }
}
