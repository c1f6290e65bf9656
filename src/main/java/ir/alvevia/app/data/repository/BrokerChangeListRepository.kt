/*
 * Forwards a token and a date range to BrokerChangeListService, creating a new service object for
 * each request; nothing is stored between calls.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.BrokerChangeListService
import ir.alvevia.app.models.BrokerChangeListModel

class BrokerChangeListRepository {

    fun brokerChangeListRepo(token: String,
                             timeLiveData: MutableLiveData<BrokerChangeListModel>?,
                             startDate: String,
                             endDate: String,
    ) {
        brokerChangeList(token,timeLiveData,startDate,endDate)
    }

    /**
     * Here the LiveData comes second and the dates come last, and main is called in that same
     * order. startDate and endDate are both Strings, so they must not be swapped.
     */
    private fun brokerChangeList(token: String,subscribeLiveData: MutableLiveData<BrokerChangeListModel>?,
                                 startDate: String, endDate: String) {
        BrokerChangeListService().main(token,subscribeLiveData, startDate, endDate)
    }

}
