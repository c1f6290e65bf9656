/*
 * Subscribes to index data for a target by passing a token, an IndexChannelSummaryModel holder and
 * two connection-string holders to a new SignalRIndexService.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.SignalRIndexService
import ir.alvevia.app.models.IndexChannelSummaryModel

class SignalRMainIndexRepository {

    /**
     * The second connection holder is named connectionLiveData rather than a numbered name, and it
     * goes through in the same position.
     */
    fun doSubscribe(signalRLiveData: MutableLiveData<IndexChannelSummaryModel>, token: String, target: String, connectionIdLiveData: MutableLiveData<String>, connectionLiveData: MutableLiveData<String>) {
        subscribe(signalRLiveData, token, target, connectionIdLiveData, connectionLiveData)
    }

    private fun subscribe(signalRLiveData: MutableLiveData<IndexChannelSummaryModel>, token: String, target: String, connectionIdLiveData: MutableLiveData<String>, connectionLiveData: MutableLiveData<String>) {
        SignalRIndexService().main(signalRLiveData, token, target, connectionIdLiveData, connectionLiveData)
    }
}
