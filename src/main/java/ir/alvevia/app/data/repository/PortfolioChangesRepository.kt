/*
 * Forwards a portfolio-changes request, bounded by the start and end strings, to
 * PortfolioChangesService along with a token and a nullable LiveData. The call returns Unit.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.PortfolioChangesService
import ir.alvevia.app.models.PortfolioChangesModel

class PortfolioChangesRepository {
    fun portfolioChangesRepo(
        token: String,
        start: String,
        end: String,
        timeLiveData: MutableLiveData<PortfolioChangesModel>?
    ) {
        portfolioChanges(token, start, end, timeLiveData)
    }

    /**
     * token, start and end are all Strings given by position, so the compiler cannot catch a
     * reordering.
     */
    private fun portfolioChanges(
        token: String,
        start: String,
        end: String,
        subscribeLiveData: MutableLiveData<PortfolioChangesModel>?
    ) {
        PortfolioChangesService().main(token, start, end, subscribeLiveData)
    }
}
