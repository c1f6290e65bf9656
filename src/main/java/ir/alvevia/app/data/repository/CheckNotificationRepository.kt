/*
 * Passes a token and a nullable LiveData of a CheckNotificationModel list to
 * CheckNotificationService through a private helper, creating a new service object for each call.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.CheckNotificationService
import ir.alvevia.app.models.CheckNotificationModel

class CheckNotificationRepository {

    fun checkNotificationRepo(token : String,
                              timeLiveData: MutableLiveData<List<CheckNotificationModel>>?,){
        checkNotification(token,timeLiveData)
    }

    /**
     * It shares CheckNotificationModel with CheckAdminNotificationRepository, so observers of
     * either class receive the same list type.
     */
    private fun checkNotification(token : String,subscribeLiveData: MutableLiveData<List<CheckNotificationModel>>?){
        CheckNotificationService().main(token,subscribeLiveData)
    }

}
