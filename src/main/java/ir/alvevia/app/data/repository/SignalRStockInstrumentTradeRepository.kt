/*
 * Offers a subscribe call for instrument trade summaries on a target, taking a token and two
 * connection-string holders.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.models.InstrumentTradeSummary

class SignalRStockInstrumentTradeRepository {

    fun doSubscribe(signalRLiveData: MutableLiveData<InstrumentTradeSummary>, token: String, target: String, connectionIdLiveData: MutableLiveData<String>, connectionTwoLiveData: MutableLiveData<String>) {
    }
}
