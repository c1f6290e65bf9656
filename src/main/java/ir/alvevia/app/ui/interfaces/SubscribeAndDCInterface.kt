/*
 * Subscribes on a SignalR HubConnection; doDC takes a nullable flag.
 */
package ir.alvevia.app.ui.interfaces

import com.microsoft.signalr.HubConnection

interface SubscribeAndDCInterface {
    fun doSubscribe(hubConnectionNotif: HubConnection)
    fun doDC(dc: Boolean?)
}
