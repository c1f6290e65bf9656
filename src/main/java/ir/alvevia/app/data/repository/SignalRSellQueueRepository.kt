/*
 * Offers a sell-queue subscription for one ISIN. The public entry point routes the token, the map
 * holder and two connection holders into a private subscribe.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import java.util.HashMap

class SignalRSellQueueRepository {

    fun doSubscribe(signalRLiveData: MutableLiveData<HashMap<String, String>>, token: String, isin: String, connectionIdLiveData: MutableLiveData<String>, connectionThreeLiveData: MutableLiveData<String>) {
        subscribe(signalRLiveData, token, isin, connectionIdLiveData, connectionThreeLiveData)
    }

    private fun subscribe(signalRLiveData: MutableLiveData<HashMap<String, String>>, token: String, isin: String, connectionIdLiveData: MutableLiveData<String>, connectionThreeLiveData: MutableLiveData<String>) {
    }
}
