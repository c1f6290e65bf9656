/*
 * Forwards a token, a String id and a nullable LiveData to CancelFreezeService through a private
 * helper, creating a new service object for each call.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.CancelFreezeService
import okhttp3.ResponseBody

class CancelFreezeRepository {

    fun cancelFreezeRepo(token: String,
                         id: String,
                         timeLiveData: MutableLiveData<ResponseBody>?,
    ) {
        cancelFreeze(token,id,timeLiveData)
    }

    /**
     * id is passed on as text with no conversion, and a null LiveData is passed on as null.
     */
    private fun cancelFreeze(token: String,id: String,subscribeLiveData: MutableLiveData<ResponseBody>?) {
        CancelFreezeService().main(token,id,subscribeLiveData)
    }

}
