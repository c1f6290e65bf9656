/*
 * Opens an admin-message subscription by passing a token to a new SignalRAdminMessageService. It
 * also passes a holder for string-to-string message maps and two holders for connection strings.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.SignalRAdminMessageService

import java.util.HashMap

class SignalRAdminMessageRepository {

    fun doSubscribe(signalRLiveData: MutableLiveData<HashMap<String, String>>, token: String, connectionIdLiveData: MutableLiveData<String>, connectionThreeLiveData: MutableLiveData<String>) {
        subscribe(signalRLiveData, token, connectionIdLiveData, connectionThreeLiveData)
    }

    /**
     * All four arguments reach the service in the same order the public entry point received them.
     */
    private fun subscribe(signalRLiveData: MutableLiveData<HashMap<String, String>>, token: String, connectionIdLiveData: MutableLiveData<String>, connectionThreeLiveData: MutableLiveData<String>) {
        SignalRAdminMessageService().main(signalRLiveData, token, connectionIdLiveData, connectionThreeLiveData)
    }
}
