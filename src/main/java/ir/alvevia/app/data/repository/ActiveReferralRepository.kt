/*
 * Hands the token and a nullable LiveData to ActiveReferralsService().main through a private
 * helper. The repository holds no state and does no work of its own.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.ActiveReferralsService
import ir.alvevia.app.models.ActiveReferralsModel

class ActiveReferralRepository {


    fun activeReferralRepo(
        token: String,
        timeLiveData: MutableLiveData<ActiveReferralsModel>?
    ) {
        activeReferral(token, timeLiveData)
    }

    private fun activeReferral(
        token: String,
        subscribeLiveData: MutableLiveData<ActiveReferralsModel>?
    ) {
        ActiveReferralsService().main(token, subscribeLiveData)
    }

}
