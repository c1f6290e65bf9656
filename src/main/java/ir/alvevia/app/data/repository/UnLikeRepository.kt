/*
 * Passes a token and a text value, together with a nullable ResponseBody LiveData, to
 * UnLikeService. The methods are named likeRepo and like, but the only call they make is to
 * UnLikeService.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.UnLikeService
import okhttp3.ResponseBody

class UnLikeRepository {
    fun likeRepo(
        token: String,
        text: String,
        timeLiveData: MutableLiveData<ResponseBody>?
    ) {
        like(token, text, timeLiveData)
    }

    private fun like(
        token: String,
        text: String,
        subscribeLiveData: MutableLiveData<ResponseBody>?
    ) {
        UnLikeService().main(token, text, subscribeLiveData)
    }
}
