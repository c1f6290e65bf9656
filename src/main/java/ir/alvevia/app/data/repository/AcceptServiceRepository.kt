/*
 * Passes a token, an id and an otp, with a result LiveData and an error-text LiveData, to
 * AcceptServicesService().main through a private helper. It keeps no state.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.AcceptServicesService
import ir.alvevia.app.models.AcceptServicesModel

class AcceptServiceRepository {


    /**
     * id and otp are both Strings forwarded by position, so swapping them still compiles. Both
     * LiveData parameters are non-null.
     */
    fun acceptServiceRepo(
        token: String, id: String, otp: String,
        timeLiveData: MutableLiveData<AcceptServicesModel>,
        acceptServicesErrorLiveData: MutableLiveData<String>
    ) {
        acceptService(
            token,
            id,
            otp,
            timeLiveData,
            acceptServicesErrorLiveData
        )
    }

    private fun acceptService(
        token: String,
        id: String,
        otp: String,
        subscribeLiveData: MutableLiveData<AcceptServicesModel>,
        acceptServicesErrorLiveData: MutableLiveData<String>
    ) {
        AcceptServicesService().main(
            token,
            id,
            otp,
            subscribeLiveData,
            acceptServicesErrorLiveData
        )
    }

}
