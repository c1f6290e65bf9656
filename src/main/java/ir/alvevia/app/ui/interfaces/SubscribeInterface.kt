/*
 * Single-method contract for subscribing on a given SignalR HubConnection.
 */
package ir.alvevia.app.ui.interfaces

import com.microsoft.signalr.HubConnection

interface SubscribeInterface {
    fun doSubscribe(hubConnectionNotif: HubConnection)
}
