/*
 * Hands a token and a nullable live data holder straight to a newly built FreezeManagementService;
 * the class holds no state, so any instance behaves the same.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.FreezeManagementService
import ir.alvevia.app.models.FreezeManagementModel

class FreezeManagementRepository {
    fun freezeManagementRepo(
        token: String,
        timeLiveData: MutableLiveData<FreezeManagementModel>?
    ) {
        freezeManagement(token, timeLiveData)
    }

    private fun freezeManagement(
        token: String,
        subscribeLiveData: MutableLiveData<FreezeManagementModel>?
    ) {
        // A null holder is forwarded as is; this class does no check of its own.
        FreezeManagementService().main(token, subscribeLiveData)
    }
}
