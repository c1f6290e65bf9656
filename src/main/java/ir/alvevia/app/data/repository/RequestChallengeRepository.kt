/*
 * Asks RequestChallengeService for a challenge using only a nullable LiveData of
 * RequestChallengeModel. No token or other argument is passed, and the result can only arrive
 * through that holder.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.RequestChallengeService
import ir.alvevia.app.models.RequestChallengeModel

class RequestChallengeRepository {
    fun requestChallengeRepo(timeLiveData: MutableLiveData<RequestChallengeModel>?) {
        requestChallenge(timeLiveData)
    }

    private fun requestChallenge(subscribeLiveData: MutableLiveData<RequestChallengeModel>?) {
        RequestChallengeService().main(subscribeLiveData)
    }
}
