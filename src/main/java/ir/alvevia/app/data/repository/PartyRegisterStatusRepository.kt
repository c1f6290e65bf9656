/*
 * Queries registration status through PartyRegisterStatusService, passing a token, a nullable
 * ResponseBody LiveData and a non-null String LiveData named newOrderErrorLiveData.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.PartyRegisterStatusService
import okhttp3.ResponseBody

class PartyRegisterStatusRepository {
    fun partyRegisterStatusRepo(
        token: String,
        timeLiveData: MutableLiveData<ResponseBody>?,
        newOrderErrorLiveData: MutableLiveData<String>
    ) {
        partyRegisterStatus(token, timeLiveData, newOrderErrorLiveData)
    }

    /**
     * Both holders are forwarded in the same order, and this layer never posts to either of them,
     * so any value that appears in them must come from the service.
     */
    private fun partyRegisterStatus(
        token: String,
        subscribeLiveData: MutableLiveData<ResponseBody>?,
        newOrderErrorLiveData: MutableLiveData<String>
    ) {
        PartyRegisterStatusService().main(token, subscribeLiveData, newOrderErrorLiveData)
    }
}
