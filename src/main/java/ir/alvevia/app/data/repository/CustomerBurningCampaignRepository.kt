/*
 * Forwards a token and a nullable CustomerBurningCampaignModel LiveData to
 * CustomerBurningForCampaignService. It creates a new service object for each call and holds no
 * state.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.CustomerBurningForCampaignService
import ir.alvevia.app.models.CustomerBurningCampaignModel

class CustomerBurningCampaignRepository {

    fun customerBurningCampaignRepo(
        token: String,
        timeLiveData: MutableLiveData<CustomerBurningCampaignModel>?,
    ) {
        customerBurningCampaign(token,timeLiveData)
    }

    /**
     * Only the token is sent; there is no filter or paging argument at this layer, and a null
     * holder is passed on as null.
     */
    private fun customerBurningCampaign(
        token: String,
        subscribeLiveData: MutableLiveData<CustomerBurningCampaignModel>?
    ) {
        CustomerBurningForCampaignService().main(token,subscribeLiveData)
    }

}
