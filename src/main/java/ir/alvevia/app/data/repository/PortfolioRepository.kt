/*
 * Delegates loading to the internal top-level portfolio function in this package, which is why
 * PortfolioService is not imported here.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.models.PortfolioModel

class PortfolioRepository  {
    fun portfolioRepo(token: String, timeLiveData: MutableLiveData<List<PortfolioModel>>?) {
        portfolio(token, timeLiveData)
    }
}
