/*
 * Forwards a token, a String id and a nullable LiveData to CancelBrokerChangeService through a
 * private helper, creating a new service object for each call.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.CancelBrokerChangeService
import okhttp3.ResponseBody

class CancelBrokerChangeRepository {

    fun cancelBrokerChangeRepo(token: String,
                               id: String,
                               timeLiveData: MutableLiveData<ResponseBody>?,
    ) {
        cancelBrokerChange(token,id,timeLiveData)
    }

    /**
     * Unlike the bank and burning cancellations, id stays a String here. No parsing happens, so no
     * NumberFormatException can arise in this class.
     */
    private fun cancelBrokerChange(token: String,id: String,subscribeLiveData: MutableLiveData<ResponseBody>?) {
        CancelBrokerChangeService().main(token,id,subscribeLiveData)
    }

}
