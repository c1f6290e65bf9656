/*
 * Sends a token and a nullable live data holder through verifyServicesRepo and its private helper
 * to a newly built GetServicesService.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.GetServicesService
import ir.alvevia.app.models.GetServicesModel

class GetServicesRepository {
    fun verifyServicesRepo(
        token: String,
        timeLiveData: MutableLiveData<GetServicesModel>?
    ) {
        verifyServices(token, timeLiveData)
    }

    private fun verifyServices(
        token: String,
        subscribeLiveData: MutableLiveData<GetServicesModel>?
    ) {
        // Nothing is returned, so the holder passed in is the only way back to the caller that
        // this code provides.
        GetServicesService().main(token, subscribeLiveData)
    }
}
