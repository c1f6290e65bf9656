/*
 * Hands a new hub connection to the index service and re-registers its handler for the stored
 * target; disconnect notices are ignored.
 */
package ir.alvevia.app.data.apiService

import com.microsoft.signalr.HubConnection
import ir.alvevia.app.ui.interfaces.SubscribeAndDCInterface

class SignalRIndexResubscribeCallback(
    private val service: SignalRIndexServiceNew,
    private val target: String
) : SubscribeAndDCInterface {

    override fun doSubscribe(hubConnectionMain: HubConnection) {
        service.signalRClient = hubConnectionMain
        service.subscribe(target)
    }

    override fun doDC(dc: Boolean?) {}
}
