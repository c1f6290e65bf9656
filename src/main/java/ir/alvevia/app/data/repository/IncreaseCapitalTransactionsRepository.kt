/*
 * Requests capital increase transactions for a start and end string range by forwarding them, with
 * the token and live data, through a private helper to IncreaseCapitalTransactionsService.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.IncreaseCapitalTransactionsService
import ir.alvevia.app.models.IncreaseCapitalTransactionsModel

class IncreaseCapitalTransactionsRepository {
    fun increaseCapitalTransactionsRepo(
        token: String, start: String, end: String,
        timeLiveData: MutableLiveData<IncreaseCapitalTransactionsModel>?
    ) {
        increaseCapitalTransactions(token, start, end, timeLiveData)
    }

    private fun increaseCapitalTransactions(
        token: String,
        start: String,
        end: String,
        subscribeLiveData: MutableLiveData<IncreaseCapitalTransactionsModel>?
    ) {
        // start and end are plain Strings passed by position; this class neither parses them nor
        // checks that start comes before end.
        IncreaseCapitalTransactionsService().main(
            token,
            start,
            end, subscribeLiveData
        )
    }
}
