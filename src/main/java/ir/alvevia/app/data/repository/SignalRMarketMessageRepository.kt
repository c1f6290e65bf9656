/*
 * Subscribes to market messages by giving a token and three holders to a new
 * SignalRStockMessagesService. The message holder is typed as a raw ResponseBody, not a parsed
 * model.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.SignalRStockMessagesService

import okhttp3.ResponseBody

class SignalRMarketMessageRepository {

    fun doSubscribe(signalRLiveData: MutableLiveData<ResponseBody>, token: String, connectionIdLiveData: MutableLiveData<String>, connectionThreeLiveData: MutableLiveData<String>) {
        subscribe(signalRLiveData, token, connectionIdLiveData, connectionThreeLiveData)
    }

    /**
     * The arguments keep the order in which doSubscribe received them.
     */
    private fun subscribe(signalRLiveData: MutableLiveData<ResponseBody>, token: String, connectionIdLiveData: MutableLiveData<String>, connectionThreeLiveData: MutableLiveData<String>) {
        SignalRStockMessagesService().main(signalRLiveData, token, connectionIdLiveData, connectionThreeLiveData)
    }
}
