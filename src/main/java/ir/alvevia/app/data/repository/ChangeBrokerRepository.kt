/*
 * Forwards a token, an optional path and name, an isin and a nullable LiveData to
 * ChangeBrokerService, with one new service object per call.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.ChangeBrokerService
import okhttp3.ResponseBody

class ChangeBrokerRepository {

    fun changeBrokerRepo(token: String,
                         path: String?,
                         name: String?,
                         isin: String,
                         timeLiveData: MutableLiveData<ResponseBody>?,
    ) {
        changeBroker(token,path,name,isin,timeLiveData)
    }

    /**
     * path and name are nullable and are passed on as null when absent; only token and isin must
     * be non-null Strings.
     */
    private fun changeBroker(token: String,path: String?,name: String?,isin: String,subscribeLiveData: MutableLiveData<ResponseBody>?) {
        ChangeBrokerService().main(token,path,name,isin,subscribeLiveData)
    }

}
