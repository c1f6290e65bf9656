/*
 * Forwards a transactions request for one isin to PaperSecurityTransactionsService, together with
 * the token and a nullable LiveData of PaperSecurityTransactionsModel. Nothing is returned.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.PaperSecurityTransactionsService
import ir.alvevia.app.models.PaperSecurityTransactionsModel

class PaperSecurityTransactionsRepository {
    fun paperSecurityTransactionsRepo(
        token: String,
        isin: String,
        timeLiveData: MutableLiveData<PaperSecurityTransactionsModel>?
    ) {
        paperSecurityTransactions(token, isin, timeLiveData)
    }

    /**
     * token and isin are both plain Strings passed by position, so the compiler cannot catch a
     * swap between them.
     */
    private fun paperSecurityTransactions(
        token: String,
        isin: String,
        subscribeLiveData: MutableLiveData<PaperSecurityTransactionsModel>?
    ) {
        PaperSecurityTransactionsService().main(token, isin, subscribeLiveData)
    }
}
