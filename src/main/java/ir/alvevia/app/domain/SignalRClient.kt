/*
 * Keeps three SignalR hub connections (main, notification and queue) as shared static state, hands
 * them to callers and restarts them when they fail. The main and notification connections share
 * one path: a getter registers a SubscribeAndDCInterface, builds and starts a connection when none
 * is connected and no attempt is underway, and on success calls doSubscribe on every registered
 * subscriber. On a failed start or a close they call doDC(true) and schedule a retry with
 * exponential backoff on a single-thread scheduler. The trying flags and retry counters keep
 * attempts from overlapping, and each close handler compares its captured connection with the
 * current field so that a replaced connection never triggers a retry. onAppPaused tears down main
 * and notification and shuts their schedulers, so onAppResumed must recreate the schedulers before
 * reconnecting; the queue connection is started blocking and reports its state as "connected" or
 * "disconnected" strings through LiveData.
 */
package ir.alvevia.app.domain

import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.microsoft.signalr.HubConnection
import com.microsoft.signalr.HubConnectionBuilder
import com.microsoft.signalr.HubConnectionState
import io.reactivex.rxjava3.core.Single
import ir.alvevia.app.G
import ir.alvevia.app.ui.interfaces.SubscribeAndDCInterface
import ir.alvevia.app.ui.views.HomeActivity
import ir.alvevia.app.utils.MessagePackHubProtocolCustom
import ir.alvevia.app.utils.UrlManager
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * All state lives in the companion object, so every caller shares the same connections, subscriber
 * lists, flags and schedulers.
 */
class SignalRClient {
    companion object {
        private var hubConnectionMain: HubConnection? = null
        private var hubConnectionNotif: HubConnection? = null
        private var hubConnectionQueue: HubConnection? = null
        /** The queue connection that has its restart-on-close handler. */
        private var queueCloseHandled: HubConnection? = null
        /**
         * Holds the LiveData from the latest getSignalRMainClient call; it receives the main
         * connection id after each start and whenever the monitor sees the id change.
         */
        private var connectionId: MutableLiveData<String>? = null
        /**
         * Runs the delayed notification retries; onAppPaused shuts it down, and onAppResumed or
         * scheduleReconnectNotif replace it with a new executor.
         */
        private var notifScheduler: ScheduledExecutorService? =
            Executors.newScheduledThreadPool(1)
        /**
         * Subscribers are never deduplicated, so one registered twice gets doSubscribe twice; the
         * copy-on-write list lets forEach walk a snapshot while other threads add entries.
         */
        private val notifInterfaces = CopyOnWriteArrayList<SubscribeAndDCInterface>()
        /**
         * True from createHubConnectionNotif until the start completes or fails; while it is set,
         * the getter and scheduleReconnectNotif start no new attempt.
         */
        private var tryingNotif = false
        /**
         * Exponent for the retry delay: reset to 0 on a successful start, raised before each
         * scheduled retry, and retries stop once it exceeds 10.
         */
        private var notifRetryCount = 0
        private const val connectionTimeoutNotif = 30L
        private val mainInterfaces = CopyOnWriteArrayList<SubscribeAndDCInterface>()
        private var tryingMain = false
        private var mainRetryCount = 0
        /**
         * Seconds allowed for start() of the main and notification connections before the timeout
         * turns it into an error.
         */
        private const val connectionTimeout = 30L
        /**
         * Set by getSignalRMainClient, and it must be set before any main connection closes,
         * because the close handler calls onReconnection on it.
         */
        private lateinit var listener: HomeActivity.SignalREventListener
        private var networkCallback: ConnectivityManager.NetworkCallback? = null
        private var connectivityManager: ConnectivityManager? = null

        /**
         * Runs both the delayed main retries and the periodic connection-id check.
         */
        private var mainScheduler: ScheduledExecutorService? =
            Executors.newScheduledThreadPool(1)
        /**
         * Handle of the periodic id check, so a new connection can cancel the previous check
         * before it starts its own.
         */
        private var connectionIdMonitor: ScheduledFuture<*>? = null



        /**
         * Each call adds the subscriber, even while an attempt is in flight; that subscriber is
         * then served when the running start completes. The returned connection may still be
         * starting, so callers cannot assume it is CONNECTED.
         */
        fun getSignalRNotifClient(
            token: String,
            myInterface: SubscribeAndDCInterface
        ): HubConnection? {
            Log.d("signalr notif ", "getSignalRNotifClient called")
            notifInterfaces.add(myInterface)

            if (!tryingNotif) {
                Log.d("signalr notif ", "Condition met for creating notification connection")
                if (hubConnectionNotif == null ||
                    hubConnectionNotif?.connectionState != HubConnectionState.CONNECTED
                ) {
                    Log.d("signalr notif ", "Condition 2 met, creating notification connection")
                    createHubConnectionNotif(token)
                } else if (hubConnectionNotif?.connectionState == HubConnectionState.CONNECTED) {
                    Log.d("signalr notif ", "Already connected, subscribing to notification channels")
                    subscribeToChannelsNotif()
                }
            }

            return hubConnectionNotif
        }

        /**
         * Nulling the field means the old connection's close handler, whenever it fires, finds a
         * different current connection and returns without scheduling a retry. A failing stop() is
         * only logged.
         */
        private fun clearPreviousNotificationConnection() {
            try {
                hubConnectionNotif?.stop()
                hubConnectionNotif = null
                Log.d("signalr notif ", "Previous notification connection cleared")
            } catch (e: Exception) {
                Log.e("signalr notif ", "Error clearing previous notification connection", e)
            }
        }

        /**
         * Token is captured once, so every token request from this connection gets the same value;
         * no hub protocol is set, so the library default is used.
         */
        private fun createHubConnectionNotif(token: String) {
            clearPreviousNotificationConnection()
            // Set before start() so that getters and scheduleReconnectNotif running in the
            // meantime skip starting a second connection.
            tryingNotif = true


            Log.d("signalr notif ", "Creating notification connection")
            hubConnectionNotif = HubConnectionBuilder.create(UrlManager.getCentralHubNotifUrl())
                .withAccessTokenProvider(Single.defer { Single.just(token) })
                .build()

            Log.d("signalr notif ", "Starting notification connection")
            // The timeout turns a start that hangs past 30 s into an error. On success
            // doOnComplete runs first, then the subscribe onComplete callback, so subscribers get
            // doSubscribe from both. On failure only the subscribe error callback schedules the
            // reconnect, after the flag has been cleared.
            hubConnectionNotif?.start()
                ?.timeout(connectionTimeout,TimeUnit.SECONDS)
                ?.doOnComplete {
                    Log.d("signalr notif ", "Notification connection started")
                    notifRetryCount = 0
                    tryingNotif = false // Mark as completed here
                    subscribeToChannelsNotif() // Immediately subscribe here
                }
                ?.doOnError { throwable ->
                    Log.e("signalr notif ", "Error starting notification connection", throwable)
                    tryingNotif = false
                }
                ?.subscribe(
                    {
                        Log.d("signalr notif ", "Notification connection successfully established")
                        tryingNotif = false // Ensure complete status again
                        subscribeToChannelsNotif() // Subscribe again if needed
                    },
                    { throwable ->
                        Log.e(
                            "signalr notif ",
                            "Error during notification connection subscription",
                            throwable
                        )
                        tryingNotif = false
                        scheduleReconnectNotif(token)
                    }
                )

            // Captured so the close handler can tell whether this connection is still the current
            // one.
            val connection = hubConnectionNotif
            hubConnectionNotif?.onClosed { e ->
                Log.d(
                    "signalr notif ",
                    "Notification connection closed: ${e?.message}",
                    e
                )
                // A connection replaced by a newer create, or cleared by onAppPaused or
                // closeConnections, returns here; only the current connection reconnects.
                if (connection !== hubConnectionNotif) return@onClosed
                tryingNotif = false
                scheduleReconnectNotif(token)
            }
        }

        /**
         * Does nothing unless the current connection is CONNECTED; otherwise it hands the same
         * connection to every registered subscriber.
         */
        private fun subscribeToChannelsNotif() {
            if (hubConnectionNotif?.connectionState != HubConnectionState.CONNECTED) {
                Log.e(
                    "signalr notif ",
                    "Cannot subscribe to notification channels, connection is not established yet."
                )

                return
            }

            Log.d("signalr notif ", "Subscribing to notification channels...")

            notifInterfaces.forEach {
                it.doSubscribe(hubConnectionNotif!!)
            }

            Log.d("signalr notif ", "Subscribed to all notification channels")
        }

        /**
         * Every subscriber gets doDC(true) first, even when the method then returns early because
         * the connection is up, an attempt is running or the retry limit is reached.
         */
        private fun scheduleReconnectNotif(token: String) {
            notifInterfaces.forEach {
                it.doDC(true)
            }
            if (hubConnectionNotif?.connectionState == HubConnectionState.CONNECTED) {
                Log.d(
                    "signalr notif ",
                    "Already connected, skipping notification reconnection"
                )

                tryingNotif = false
                return
            }

            if (tryingNotif) {
                Log.d(
                    "signalr notif ",
                    "Already trying to reconnect notification client, skipping"
                )
                return
            }

            // Retries run at counts 0 through 10, so at most 11 are scheduled after the first
            // failure before this stops them.
            if (notifRetryCount > 10) {
                Log.e(
                    "signalr notif ",
                    "Maximum retry limit reached for notification client, stopping reconnection attempts"
                )
                tryingNotif = false
                return
            }
            // A scheduler shut down by onAppPaused would reject schedule(), so a fresh one is made
            // here.
            if (notifScheduler == null ||
                notifScheduler!!.isShutdown ||
                notifScheduler!!.isTerminated
            ) {
                Log.e(
                    "signalr notif ",
                    "NotifScheduler is not available or has been terminated."
                )
                notifScheduler = Executors.newScheduledThreadPool(1)
            }
            // Delay is 2^count seconds capped at 30 s: count 0 gives 1000 ms, 3 gives 8000 ms, and
            // 5 would give 32000 ms but is capped to 30000.
            var delayTime =
                (2.0.pow(notifRetryCount.toDouble()) * 1000).toLong().coerceAtMost(30000)
            // The count is raised inside the task, before the new attempt, so a failure of that
            // attempt waits twice as long.
            notifScheduler!!.schedule({
                Log.d("signalr notif ", "Retrying notification connection in $delayTime ms")
                notifRetryCount++
                createHubConnectionNotif(token)
            }, delayTime, TimeUnit.MILLISECONDS)
        }


        // Handle app pause: Stop connection and reset states
        fun onAppPaused() {
            // Main subscribers are cleared, so they must register again through
            // getSignalRMainClient. shutdownNow also cancels pending main retries and the id
            // monitor. Retry counts and trying flags are left as they are.
            try {
                hubConnectionMain?.stop()  // Stop connection
                hubConnectionMain = null  // Clear the connection instance
                mainInterfaces.clear()
                mainScheduler?.let {
                    if (!it.isShutdown) {
                        it.shutdownNow()
                    }
                }
                Log.d("signalrmain ", "App paused, connection stopped")
            } catch (e: Exception) {
                Log.e("signalrmain ", "Error while pausing app", e)
            }

            // Separate try so a failure in the main teardown does not keep the notification
            // connection running.
            try {
                hubConnectionNotif?.stop()  // Stop connection
                hubConnectionNotif = null  // Clear the connection instance
                // The close handler ignores this stopped connection, so the subscribers are reset
                // here and register again on the connection made at resume.
                notifInterfaces.forEach { it.doDC(true) }
                notifScheduler?.let {
                    if (!it.isShutdown) {
                        it.shutdownNow()
                    }
                }
                Log.d("signalr notif ", "App paused, connection stopped")
            } catch (e: Exception) {
                Log.e("signalr notif ", "Error while pausing app", e)
            }
        }


        // Handle app resume: Check if the connection is still active or needs reconnection
        fun onAppResumed(token: String) {

            // The scheduler is recreated before connecting, because the retry and id-monitor code
            // dereference mainScheduler and need a live executor.
            if (mainScheduler == null || mainScheduler!!.isShutdown) {
                mainScheduler = Executors.newScheduledThreadPool(1)
            }
            // Unlike the getter, this ignores tryingMain, so an attempt already in flight is
            // replaced by a new connection. After a pause the main subscriber list is empty until
            // callers register again.
            if (hubConnectionMain?.connectionState != HubConnectionState.CONNECTED) {
                Log.d("signalrmain ", "Not connected, attempting to reconnect.")
                createHubConnectionMain(token)  // Recreate connection if disconnected
            } else {
                Log.d("signalrmain ", "Already connected, subscribing to channels.")
                subscribeToChannelsMain()  // Just subscribe if connection is still active
            }

            if (notifScheduler == null || notifScheduler!!.isShutdown) {
                notifScheduler = Executors.newScheduledThreadPool(1)
            }
            if (hubConnectionNotif?.connectionState != HubConnectionState.CONNECTED) {
                Log.d("signalr notif ", "Not connected, attempting to reconnect.")
                createHubConnectionNotif(token)  // Recreate connection if disconnected
            } else {
                Log.d("signalr notif ", "Already connected, subscribing to channels.")
                subscribeToChannelsNotif()  // Just subscribe if connection is still active
            }
        }


        /**
         * A removed subscriber gets no further doSubscribe or doDC calls from the main connection.
         */
        fun removeMainSubscriber(myInterface: SubscribeAndDCInterface) {
            mainInterfaces.remove(myInterface)
        }

        /**
         * Each call overwrites the shared connection-id LiveData and listener, so only the latest
         * caller receives id updates and onReconnection.
         */
        fun getSignalRMainClient(
            token: String,
            myInterface: SubscribeAndDCInterface,
            connectionID: MutableLiveData<String>?,
            listener: HomeActivity.SignalREventListener
        ): HubConnection? {
            connectionId = connectionID
            mainInterfaces.add(myInterface)
            this.listener = listener

            if (!tryingMain) {
                Log.d("signalrmain ", "Condition met for creating connection")
                if (hubConnectionMain == null ||
                    hubConnectionMain?.connectionState != HubConnectionState.CONNECTED
                ) {
                    Log.d("signalrmain ", "Condition 2 met, creating connection")
                    createHubConnectionMain(token)
                } else if (hubConnectionMain?.connectionState == HubConnectionState.CONNECTED) {
                    Log.d("signalrmain ", "Already connected, subscribing to channels")
                    subscribeToChannelsMain()
                }
            }

            return hubConnectionMain
        }

        /**
         * Same role as the notification clear: with the field nulled, the old connection's close
         * handler ignores its own close.
         */
        private fun clearPreviousConnection() {
            try {
                hubConnectionMain?.stop()
                hubConnectionMain = null
                Log.d("signalrmain ", "Previous connection cleared")
            } catch (e: Exception) {
                Log.e("signalrmain ", "Error clearing previous connection", e)
            }
        }

        /**
         * Main connection uses MessagePackHubProtocolCustom instead of the library default
         * protocol, with the token captured once like the notification connection.
         */
        private fun createHubConnectionMain(token: String) {
            clearPreviousConnection()
            tryingMain = true
            Log.d("signalrmain ", "Creating connection")
            hubConnectionMain = HubConnectionBuilder.create(UrlManager.getCentralHubUrl())
                .withAccessTokenProvider(Single.defer { Single.just(token) })
                .withHubProtocol(MessagePackHubProtocolCustom())
                .build()
            // Captured so the subscribe error callback and the close handler act only while this
            // is still the current main connection.
            val connection = hubConnectionMain
            Log.d("signalrmain ", "Starting connection")
            // On success the id monitor starts before G.CONNECTION_ID is stored, then subscribers
            // are served and a one-off "Ping" is invoked expecting a String.
            hubConnectionMain?.start()
                ?.timeout(connectionTimeout, TimeUnit.SECONDS)
                ?.doOnComplete {
                    // Start monitoring connection ID changes as soon as the connection is established
                    monitorConnectionIdChanges()
                    Log.d("signalrmain ", "Connection started")
                    mainRetryCount = 0
                    // Subscribe to channels immediately after connection is started
                    subscribeToChannelsMain() // Call subscribe methods here after connection
                    G.CONNECTION_ID = hubConnectionMain!!.connectionId
                    connectionId?.postValue(hubConnectionMain!!.connectionId)
                    tryingMain = false
                    // Ping once the connection is active. Its result or failure only reaches the log.
                    hubConnectionMain?.invoke(String::class.java, "Ping")
                        ?.subscribe({ result ->
                            Log.d("SignalR", "Ping result: $result")
                        }, { error ->
                            Log.e("SignalR", "Ping failed", error)
                        })
                }
                ?.doOnError { throwable ->
                    Log.e("signalrmain ", "Error starting connection", throwable)
                    scheduleReconnectMain(token) // Retry connection in case of failure
                }
                ?.subscribe(
                    {
                        Log.d("signalrmain ", "Connection successfully established")
                        subscribeToChannelsMain() // Call subscribe again if needed
                        tryingMain = false // Ensure status is set to complete properly
                    },
                    { error ->
                        Log.e("signalrmain ", "Error during connection subscription", error)
                        // If a newer connection has replaced this one, tryingMain belongs to that
                        // newer attempt and is left alone; a null field, cleared by a pause or
                        // closeConnections, still releases it. A retry is scheduled only while
                        // this connection is current.
                        if (connection === hubConnectionMain || hubConnectionMain == null) tryingMain = false
                        if (connection === hubConnectionMain) scheduleReconnectMain(token) // Retry on subscription error
                    }
                )

            // Set up close handler
            hubConnectionMain?.onClosed { e ->
                Log.d("signalrmain ", "Connection closed: ${e?.message}", e)
                // Stale connections stop here; for the current one the listener hears of the drop
                // before the retry is scheduled.
                if (connection !== hubConnectionMain) return@onClosed
                listener.onReconnection()
                scheduleReconnectMain(token) // Reconnect attempt
            }
        }

        // Function to monitor connection ID changes
        private fun monitorConnectionIdChanges() {
            // cancel(false) lets a check already running finish while preventing two monitors from
            // running after a reconnect.
            connectionIdMonitor?.cancel(false)
            // First run is immediate and then every 5 s; exceptions are caught inside the task
            // because an uncaught one would cancel the fixed-rate schedule.
            connectionIdMonitor = mainScheduler!!.scheduleAtFixedRate({
                try {
                    val currentConnectionId = hubConnectionMain?.connectionId

                    // If the connectionId has changed, update it and perform necessary actions
                    if (currentConnectionId != G.CONNECTION_ID) {
                        Log.d(
                            "signalrmain ",
                            "Connection ID has changed from ${G.CONNECTION_ID} to $currentConnectionId"
                        )
                        G.CONNECTION_ID = currentConnectionId

                        // When the connection has no id, null is already stored in G.CONNECTION_ID
                        // before this !! throws; the catch logs it, resubscribing is skipped, and
                        // later runs see no change.
                        connectionId?.postValue(currentConnectionId!!)

                        // Re-subscribe to channels
                        subscribeToChannelsMain()
                    }
                } catch (e: Exception) {
                    Log.e("signalrmain ", "Error while monitoring connection ID changes", e)
                }
            }, 0, 5, TimeUnit.SECONDS) // Checks connection ID every 5 seconds
        }

        /**
         * Unlike the notification path, doDC(true) reaches subscribers only after the connected,
         * in-progress and retry-limit checks pass.
         */
        private fun scheduleReconnectMain(token: String) {
            if (hubConnectionMain?.connectionState == HubConnectionState.CONNECTED) {
                Log.d("signalrmain ", "Already connected, skipping reconnection")
                tryingMain = false
                return
            }
            // tryingMain is set in createHubConnectionMain and cleared on a successful or failed
            // start, or by the CONNECTED guard above.
            if (tryingMain) {
                Log.d("signalrmain ", "Already trying to reconnect, skipping")
                return
            }

            if (mainRetryCount > 10) {
                Log.e("signalrmain ", "Maximum retry limit reached, stopping reconnection attempts")

                tryingMain = false
                return
            }
            mainInterfaces.forEach {
                it.doDC(true)
            }
            // Retry delay with exponential backoff
            var delayTime = (2.0.pow(mainRetryCount.toDouble()) * 1000).toLong()
            delayTime = delayTime.coerceAtMost(30000) // Cap max delay to 30 seconds
            // After onAppPaused this needs the executor made by onAppResumed; the count rises
            // inside the task before the new attempt starts.
            mainScheduler!!.schedule({
                Log.d("signalrmain ", "Retrying connection in $delayTime ms")
                // Create the new connection and subscribe again after the reconnection
                mainRetryCount++
                createHubConnectionMain(token)
            }, delayTime, TimeUnit.MILLISECONDS)
        }

        // Function to subscribe to other necessary channels
        private fun subscribeToChannelsMain() {
            // Does nothing unless the main connection is CONNECTED, so subscribers registered
            // while it is down wait for the next successful start or id change.
            if (hubConnectionMain?.connectionState != HubConnectionState.CONNECTED) {
                Log.e("signalrmain ", "Cannot subscribe, connection is not established yet.")
                return
            }
            mainInterfaces.forEach {
                it.doSubscribe(hubConnectionMain!!)
            }
        }

        /**
         * Runs on the IO dispatcher and blocks that thread in blockingAwait until the new start
         * completes or fails. The new connection is stored before the old one is stopped, so the
         * old one's restart-on-close handler sees a newer current connection and returns.
         */
        fun resetQueueClients(
            token: String,
            connectionLiveData: MutableLiveData<String>?
        ) {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val previousQueue = hubConnectionQueue
                    hubConnectionQueue = HubConnectionBuilder.create(
                        UrlManager.getCentralHubQueueUrl()
                    ).withAccessTokenProvider(Single.defer { Single.just(token) }).build()
                    previousQueue?.stop()
                    hubConnectionQueue?.start()
                        ?.doOnComplete {
                            G.QUEUE_ID = hubConnectionQueue!!.connectionId
                            passValue(
                                connectionLiveData,
                                "connected"
                            )
                            Log.d("debug", "signalrx queue reset successful")
                        }
                        ?.blockingAwait()
                } catch (e: java.lang.Exception) {
                    Log.d("debug", "signalrx queue reset exception")
                    Log.d("debug", "dis signal")
                    passValue(
                        connectionLiveData,
                        "disconnected"
                    )

                }
                try {
                    // This handler only posts "disconnected"; queueCloseHandled is not set here,
                    // so a later getSignalRQueueClient call also adds its restart handler to this
                    // connection.
                    hubConnectionQueue?.onClosed { e ->
                        Log.d("debug", "signalrx queue reset close")
                        Log.d("debug", "dis signal")
                        passValue(connectionLiveData, "disconnected")
                    }
                } catch (e: java.lang.Exception) {
                    Log.d("debug", "signalrx queue reset close Exception")
                    e.printStackTrace()
                }
            }

        }

        /**
         * With no connection it builds one and blocks the calling thread until start() finishes,
         * posting the id on success or "disconnected" on failure. If start fails the unstarted
         * connection stays in the field, so the next call takes the second branch. Otherwise it
         * just returns the current connection.
         */
        fun getSignalRQueueClient(
            token: String,
            connectionLiveData: MutableLiveData<String>,
            connectionIdLiveData: MutableLiveData<String>
        ): HubConnection? {
            if (hubConnectionQueue == null) {
                try {
                    hubConnectionQueue = HubConnectionBuilder.create(
                        UrlManager.getCentralHubQueueUrl()
                    ).withAccessTokenProvider(Single.defer { Single.just(token) }).build()
                    hubConnectionQueue?.start()
                        ?.doOnComplete {
                            Log.d("debug", "signalrx queue started")
                            passValue(
                                connectionIdLiveData,
                                hubConnectionQueue!!.connectionId
                            )

                        }
                        ?.blockingAwait()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    Log.d("debug", "signalrx queue start exception")
                    Log.d("debug", "dis signal")
                    passValue(
                        connectionLiveData,
                        "disconnected"
                    )
                }
            } else if (queueCloseHandled !== hubConnectionQueue) {
                try {
                    // A connection gets one close handler, on the first call that finds it. It
                    // restarts the connection synchronously while that is still the queue one.
                    val connection = hubConnectionQueue
                    queueCloseHandled = connection
                    hubConnectionQueue?.onClosed { e ->
                        Log.d("debug", "signalrx queue close")
                        if (connection !== hubConnectionQueue) return@onClosed
                        // Runs inside the close callback and blocks it until the restart
                        // completes.
                        hubConnectionQueue!!.start().blockingAwait()
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    Log.d("debug", "signalrx queue close exception")
                }
            }
            return hubConnectionQueue
        }

        /**
         * Returns the field as it is, which may be null or not yet connected.
         */
        fun getClientForCheck(): HubConnection? {
            return hubConnectionMain
        }

        /**
         * Returns the notification connection as it is, which may be null or not yet connected.
         */
        fun getOrderClientForCheck(): HubConnection? {
            return hubConnectionNotif
        }

        /**
         * Posts null and then the value so observers can tell a repeat of the same string; both go
         * through postValue, so when these calls come before the main thread runs LiveData may
         * dispatch only the last one. A second later it logs the value held at that time.
         */
        private fun passValue(
            s: MutableLiveData<String>?,
            value: String
        ) {
            try {
                Log.d("debug", "passValue called with: $value")
                s?.postValue(null)
                s?.postValue(value)
                Handler(Looper.getMainLooper()).postDelayed(
                    {
                        Log.d("debug", "signalrx pass value: ${s!!.value}")
                    },
                    1000
                )
            } catch (E: Exception) {
                E.printStackTrace()
            }
        }

        /**
         * With both fields nulled, close handlers that fire afterwards find a different current
         * connection and return. The queue connection, subscriber lists and schedulers are left as
         * they are.
         */
        fun closeConnections() {
            hubConnectionMain?.close()
            hubConnectionMain?.stop()
            hubConnectionNotif?.close()
            hubConnectionNotif?.stop()
            hubConnectionMain = null
            hubConnectionNotif = null

        }
    }

}
