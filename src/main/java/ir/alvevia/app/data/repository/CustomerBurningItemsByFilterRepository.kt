/*
 * Passes a token and a nullable LiveData to CustmoerBurningByFilterService through a private
 * helper, creating a new service object for each call.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.CustmoerBurningByFilterService
import ir.alvevia.app.models.CustomerBurningItemsByFilterModel

class CustomerBurningItemsByFilterRepository {

    fun customerBurningItemsByFilterRepo(
        token: String,
        timeLiveData: MutableLiveData<CustomerBurningItemsByFilterModel>?,
    ) {
        customerBurningItemsByFilter(token,timeLiveData)
    }

    /**
     * The only input forwarded is the token, and a null LiveData is passed on as null, so the
     * service decides what to do without a holder.
     */
    private fun customerBurningItemsByFilter(
        token: String,
        subscribeLiveData: MutableLiveData<CustomerBurningItemsByFilterModel>?
    ) {
        CustmoerBurningByFilterService().main(token,subscribeLiveData)
    }

}
