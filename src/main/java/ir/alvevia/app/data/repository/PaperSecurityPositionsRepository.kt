/*
 * Fetches paper-security positions by passing a token and a nullable LiveData to
 * PaperSecurityPositionsService, and returns nothing.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.PaperSecurityPositionsService
import ir.alvevia.app.models.PaperSecurityPositionsModel

class PaperSecurityPositionsRepository {
    fun paperSecurityTransactionsRepo(
        token: String,
        timeLiveData: MutableLiveData<PaperSecurityPositionsModel>?
    ) {
        paperSecurityTransactions(token, timeLiveData)
    }

    /**
     * Whatever the Transactions wording in the method names, this helper calls
     * PaperSecurityPositionsService and carries a PaperSecurityPositionsModel LiveData.
     */
    private fun paperSecurityTransactions(
        token: String,
        subscribeLiveData: MutableLiveData<PaperSecurityPositionsModel>?
    ) {
        PaperSecurityPositionsService().main(token, subscribeLiveData)
    }
}
