/*
 * Passes the token and text to a new LikeService; the raw OkHttp ResponseBody comes back through
 * the supplied, possibly null, LiveData.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.LikeService
import okhttp3.ResponseBody

class LikeRepository {

    fun likeRepo(token: String, text: String, timeLiveData: MutableLiveData<ResponseBody>?) {
        like(token,text,timeLiveData)
    }

    private fun like(token: String,text: String, subscribeLiveData: MutableLiveData<ResponseBody>?) {
        val likeService = LikeService()
            likeService.main(token,text,subscribeLiveData)

    }
}
