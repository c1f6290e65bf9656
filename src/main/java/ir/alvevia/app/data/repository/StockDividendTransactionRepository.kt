/*
 * Hands a token, an id and an end value to StockDividendTransactionService, together with the
 * caller's LiveData. The public method only delegates to a private one, which builds the service
 * and calls it.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.StockDividendTransactionService
import ir.alvevia.app.models.StockDividendTransactionsModel

class StockDividendTransactionRepository {
    fun stockDividendTransactionRepo(
        token: String,
        id: String,
        end: String,
        timeLiveData: MutableLiveData<StockDividendTransactionsModel>?
    ) {
        stockDividendTransaction(token, id, end, timeLiveData)
    }

    private fun stockDividendTransaction(
        token: String,
        id: String,
        end: String,
        subscribeLiveData: MutableLiveData<StockDividendTransactionsModel>?
    ) {
        // The arguments keep their order, with id before end, matching what the public method
        // received.
        StockDividendTransactionService().main(token, id, end, subscribeLiveData)
    }
}
