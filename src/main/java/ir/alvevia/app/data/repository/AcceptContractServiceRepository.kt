/*
 * Passes a token, two ids and an otp, with one LiveData for the result and one for error text, to
 * AcceptContractServicesService().main through a private helper. It keeps no state.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.AcceptContractServicesService
import ir.alvevia.app.models.AcceptServicesModel

class AcceptContractServiceRepository {


    /**
     * id and id2 are both Strings and are forwarded by position, so swapping them still compiles.
     * Neither LiveData may be null here.
     */
    fun acceptServiceRepo(
        token: String, id: String, id2: String, otp: String,
        timeLiveData: MutableLiveData<AcceptServicesModel>,
        acceptServicesErrorLiveData: MutableLiveData<String>
    ) {
        acceptService(
            token,
            id,
            id2,
            otp,
            timeLiveData,
            acceptServicesErrorLiveData
        )
    }

    private fun acceptService(
        token: String,
        id: String,
        id2: String,
        otp: String,
        subscribeLiveData: MutableLiveData<AcceptServicesModel>,
        acceptServicesErrorLiveData: MutableLiveData<String>
    ) {
        // A new service instance is created on every call, so no state carries over between
        // requests.
        AcceptContractServicesService().main(
            token,
            id,
            id2,
            otp,
            subscribeLiveData,
            acceptServicesErrorLiveData
        )
    }

}
