/*
 * Handles a HomeActivity SignalR reconnection only by printing a marker line.
 */
package ir.alvevia.app.ui.views

class HomeActivityIntraDayReconnectListener : HomeActivity.SignalREventListener {
    override fun onReconnection() {
        println("On Reconnect1: ")
    }
}
