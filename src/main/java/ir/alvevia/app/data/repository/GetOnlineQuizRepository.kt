/*
 * Forwards an online quiz request with two holders, a nullable one for the quiz model and a
 * non-null String one, through a private helper to GetOnlineQuizService.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.GetOnlineQuizService
import ir.alvevia.app.models.OnlineQuizModel

class GetOnlineQuizRepository {
    fun getOnlineQuizRepo(
        token: String,
        timeLiveData: MutableLiveData<OnlineQuizModel>?,
        newOrderErrorLiveData: MutableLiveData<String>
    ) {
        getOnlineQuiz(token, timeLiveData, newOrderErrorLiveData)
    }

    private fun getOnlineQuiz(
        token: String,
        subscribeLiveData: MutableLiveData<OnlineQuizModel>?,
        newOrderErrorLiveData: MutableLiveData<String>
    ) {
        // Because newOrderErrorLiveData is non-null, Kotlin callers must supply it, while the quiz
        // holder may be null.
        GetOnlineQuizService().main(token, subscribeLiveData, newOrderErrorLiveData)
    }
}
