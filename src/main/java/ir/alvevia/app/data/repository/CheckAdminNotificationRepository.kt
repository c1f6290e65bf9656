/*
 * Forwards a token and a nullable LiveData of a CheckNotificationModel list to
 * AdminNotificationService, creating one new service object per call.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.AdminNotificationService
import ir.alvevia.app.models.CheckNotificationModel

class CheckAdminNotificationRepository{

    fun checkNotificationRepo(token : String,
                              timeLiveData: MutableLiveData<List<CheckNotificationModel>>?,){
        checkNotification(token,timeLiveData)
    }

    /**
     * It has the same signature and model type as CheckNotificationRepository; the two differ only
     * in which service's main receives the call.
     */
    private fun checkNotification(token : String,subscribeLiveData: MutableLiveData<List<CheckNotificationModel>>?){
        AdminNotificationService().main(token,subscribeLiveData)
    }
}
