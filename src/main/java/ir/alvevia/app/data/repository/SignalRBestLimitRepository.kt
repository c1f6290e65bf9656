/*
 * Offers a subscribe call for best-limit summaries on a target, taking a token and two
 * connection-string holders.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.models.BestLimitSummary

class SignalRBestLimitRepository {

    fun doSubscribe(signalRLiveData: MutableLiveData<List<BestLimitSummary>>, token: String, target: String, connectionIdLiveData: MutableLiveData<String>, connectionThreeLiveData: MutableLiveData<String>) {
    }
}
