/*
 * Forwards the token and a LiveData of MarketMapModel lists to a new MarketMapService;
 * commentsRepo and comments do nothing beyond this delegation.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.MarketMapService
import ir.alvevia.app.models.MarketMapModel

class MarketMapRepository {

    fun commentsRepo(token: String,timeLiveData: MutableLiveData<List<MarketMapModel>>?) {
        comments(token,timeLiveData)
    }

    private fun comments(token: String,subscribeLiveData: MutableLiveData<List<MarketMapModel>>?) {
        val marketMapService = MarketMapService()
            marketMapService.main(token,subscribeLiveData)

    }
}
