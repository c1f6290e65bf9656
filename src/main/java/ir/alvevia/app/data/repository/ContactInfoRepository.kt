/*
 * Passes a token to ContactInfoService along with two holders, a nullable ContactInfoModel
 * LiveData and a required String LiveData. It creates a new service object on every call.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.ContactInfoService
import ir.alvevia.app.models.ContactInfoModel

class ContactInfoRepository {

    fun contactInfoRepo(token : String,
                        timeLiveData: MutableLiveData<ContactInfoModel>?,
                        newOrderErrorLiveData: MutableLiveData<String>,
    ){
        contactInfo(token,timeLiveData, newOrderErrorLiveData)
    }

    /**
     * The String LiveData is non-null and must be supplied even though subscribeLiveData may be
     * null; both are forwarded in the same order.
     */
    private fun contactInfo(token : String,subscribeLiveData: MutableLiveData<ContactInfoModel>?,
                            newOrderErrorLiveData: MutableLiveData<String>,
    ){
        ContactInfoService().main(token,subscribeLiveData,newOrderErrorLiveData)
    }

}
