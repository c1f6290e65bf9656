/*
 * Forwards a nullable LiveData of sign-in history entries and a token to UserSigninHistoryService.
 * Here the LiveData comes first, and that order is kept all the way to the service.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.UserSigninHistoryService
import ir.alvevia.app.models.SignInHistoryModel

class UserSigninHistoryRepository {
    fun userSigninHistoryRepo(
        timeLiveData: MutableLiveData<ArrayList<SignInHistoryModel>>?,
        token: String
    ) {
        userSigninHistory(timeLiveData, token)
    }

    private fun userSigninHistory(
        subscribeLiveData: MutableLiveData<ArrayList<SignInHistoryModel>>?,
        token: String
    ) {
        UserSigninHistoryService().main(subscribeLiveData, token)
    }
}
