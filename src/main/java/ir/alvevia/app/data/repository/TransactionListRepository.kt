/*
 * Loads a transaction list by forwarding a token, a TransactionListModel LiveData and an optional
 * start and end date to TransactionListService. Either date may be null; it is passed on as it is,
 * with no default set here.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.TransactionListService
import ir.alvevia.app.models.TransactionListModel

class TransactionListRepository {
    fun transactionListRepo(
        token: String,
        timeLiveData: MutableLiveData<TransactionListModel>?,
        startDate: String?,
        endDate: String?
    ) {
        transactionList(token, timeLiveData, startDate, endDate)
    }

    private fun transactionList(
        token: String,
        subscribeLiveData: MutableLiveData<TransactionListModel>?,
        startDate: String?,
        endDate: String?
    ) {
        TransactionListService().main(token, subscribeLiveData, startDate, endDate)
    }
}
