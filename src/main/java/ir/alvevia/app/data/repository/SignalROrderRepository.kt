/*
 * Subscribes to order updates through a new SignalROrderService, giving it a holder of
 * string-to-string maps and the token.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.SignalROrderService

import java.util.HashMap

class SignalROrderRepository {

    fun doSubscribe(signalRLiveData: MutableLiveData<HashMap<String, String>>, token: String, connectionIdLiveData: MutableLiveData<String>, connectionThreeLiveData: MutableLiveData<String>) {
        subscribe(signalRLiveData, token, connectionIdLiveData, connectionThreeLiveData)
    }

    /**
     * The service receives two of the four arguments: the map holder and the token.
     */
    private fun subscribe(signalRLiveData: MutableLiveData<HashMap<String, String>>, token: String, connectionIdLiveData: MutableLiveData<String>, connectionThreeLiveData: MutableLiveData<String>) {
        SignalROrderService().main(signalRLiveData, token)
    }
}
