/*
 * Hands the token and a nullable LiveData to AdminMessageListService().main through a private
 * helper. The repository keeps no state and adds no logic.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.AdminMessageListService
import ir.alvevia.app.models.AdminMessageListModel

class AdminMessageListRepository {


    /**
     * A null timeLiveData is forwarded unchanged.
     */
    fun adminMessageListRepo(
        token: String,
        timeLiveData: MutableLiveData<AdminMessageListModel>?
    ) {
        adminMessageList(token, timeLiveData)
    }

    private fun adminMessageList(
        token: String,
        subscribeLiveData: MutableLiveData<AdminMessageListModel>?
    ) {
        AdminMessageListService().main(token, subscribeLiveData)
    }

}
