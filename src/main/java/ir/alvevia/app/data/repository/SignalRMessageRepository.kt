/*
 * Subscribes to message updates by handing a token, a holder of string-to-string maps and two
 * connection holders to a new SignalRMessageService.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.SignalRMessageService

import java.util.HashMap

class SignalRMessageRepository {

    fun doSubscribe(signalRLiveData: MutableLiveData<HashMap<String, String>>, token: String, connectionIdLiveData: MutableLiveData<String>, connectionThreeLiveData: MutableLiveData<String>) {
        subscribe(signalRLiveData, token, connectionIdLiveData, connectionThreeLiveData)
    }

    /**
     * A fresh service instance is created on each subscribe call, with all four arguments kept in
     * the order received.
     */
    private fun subscribe(signalRLiveData: MutableLiveData<HashMap<String, String>>, token: String, connectionIdLiveData: MutableLiveData<String>, connectionThreeLiveData: MutableLiveData<String>) {
        SignalRMessageService().main(signalRLiveData, token, connectionIdLiveData, connectionThreeLiveData)
    }
}
