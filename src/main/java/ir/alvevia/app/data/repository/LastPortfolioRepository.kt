/*
 * Passes the token and a possibly null LiveData straight to a new LastPortfolioService, which
 * delivers the portfolio list through that LiveData; nothing is returned or cached.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.LastPortfolioService
import ir.alvevia.app.models.LastPortfolioModel

class LastPortfolioRepository {

    /**
     * Kept public only as an entry point; the private lastPortfolio does the delegation.
     */
    fun lastPortfolioRepo(token: String, timeLiveData: MutableLiveData<List<LastPortfolioModel>>?) {
        lastPortfolio(token,timeLiveData)
    }

    private fun lastPortfolio(token: String, subscribeLiveData: MutableLiveData<List<LastPortfolioModel>>?) {
        val lastPortfolioService = LastPortfolioService()
            lastPortfolioService.main(token,subscribeLiveData)

    }
}
