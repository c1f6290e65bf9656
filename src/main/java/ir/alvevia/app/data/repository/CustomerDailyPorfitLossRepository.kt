/*
 * Hands a daily profit-and-loss aggregate request for a start and end value to
 * CustomerDailyProfitLosAggregateService. The repository keeps no state and builds a new service
 * object on each call.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.CustomerDailyProfitLosAggregateService
import ir.alvevia.app.models.CustomerDPLAggregateModel

class CustomerDailyPorfitLossRepository {
    fun customerDailyPorfitLossRepo(token: String, start: String, end: String, timeLiveData: MutableLiveData<CustomerDPLAggregateModel>?){
        customerDailyPorfitLoss(token, start, end, timeLiveData)
    }

    /**
     * The nullable LiveData is passed on without a null check.
     */
    private fun customerDailyPorfitLoss(token: String, start: String, end: String, subscribeLiveData: MutableLiveData<CustomerDPLAggregateModel>?){
        return CustomerDailyProfitLosAggregateService().main(token, start, end, subscribeLiveData)
    }
}
