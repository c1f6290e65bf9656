/*
 * Passes a filtered earnings request to CustomerEarningByFilterService, creating a new service
 * instance per call and holding no state between calls.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.CustomerEarningByFilterService
import ir.alvevia.app.models.CustomerEarningByFilterModel

class CustomerEarningRepository {
    /**
     * Callers may omit both dates, and the default values are then forwarded unchanged.
     */
    fun customerEarningRepo(token: String, timeLiveData: MutableLiveData<CustomerEarningByFilterModel>?, fromDate: String = "", toDate: String = ""){
        customerEarning(token, timeLiveData, fromDate, toDate)
    }

    private fun customerEarning(token: String, subscribeLiveData: MutableLiveData<CustomerEarningByFilterModel>?, fromDate: String, toDate: String){
        return CustomerEarningByFilterService().main(token, subscribeLiveData, fromDate, toDate)
    }
}
