/*
 * Hands the token and the LiveData to a new MarketMessageListService, which fills it with
 * MarketMessageModel items; each call builds its own service instance.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.MarketMessageListService
import ir.alvevia.app.models.MarketMessageModel

class MarketMessageRepository {

    /**
     * Results come only through the LiveData, so the caller must observe it.
     */
    fun marketMessageListRepo(token: String,timeLiveData: MutableLiveData<List<MarketMessageModel>>?) {
        marketMessageList(token,timeLiveData)
    }

    private fun marketMessageList(token: String,subscribeLiveData: MutableLiveData<List<MarketMessageModel>>?) {
        val marketMessageListService = MarketMessageListService()
            marketMessageListService.main(token,subscribeLiveData)

    }
}
