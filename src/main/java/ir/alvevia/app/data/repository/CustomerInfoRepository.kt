/*
 * Forwards a customer info request to a new CustomerInfoService on every call, carrying both the
 * token and the refresh token plus the isSpecial flag.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.CustomerInfoService
import ir.alvevia.app.models.CustomerInfoModel

class CustomerInfoRepository {
    /**
     * Unlike several sibling repositories, the LiveData here is non-null, so callers must always
     * supply one.
     */
    fun customerInfoRepo(token: String, refreshtoken: String, timeLiveData: MutableLiveData<CustomerInfoModel>, isSpecial: Boolean){
        customerInfo(token, refreshtoken, timeLiveData, isSpecial)
    }

    private fun customerInfo(token: String, refreshtoken: String, subscribeLiveData: MutableLiveData<CustomerInfoModel>, isSpecial: Boolean){
        return CustomerInfoService().main(token, refreshtoken, subscribeLiveData, isSpecial)
    }
}
