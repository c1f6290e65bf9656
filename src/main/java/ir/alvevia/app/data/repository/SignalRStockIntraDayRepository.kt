/*
 * Offers a subscribe call for intraday summaries on a target, taking a token and two
 * connection-string holders.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.models.IntraDaySummary

class SignalRStockIntraDayRepository {

    fun doSubscribe(signalRLiveData: MutableLiveData<IntraDaySummary>, token: String, target: String, connectionIdLiveData: MutableLiveData<String>, connectionOneLiveData: MutableLiveData<String>) {
    }
}
