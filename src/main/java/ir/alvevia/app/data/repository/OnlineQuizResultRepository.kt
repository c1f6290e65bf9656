/*
 * Hands a token, a JSONArray and two MutableLiveData holders to OnlineQuizResultService through a
 * private helper that keeps the argument order. Both methods return Unit, so any result or error
 * text can only come back through those holders.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.OnlineQuizResultService
import okhttp3.ResponseBody
import org.json.JSONArray

class OnlineQuizResultRepository {
    fun onlineQuizResultRepo(
        token: String,
        arr: JSONArray,
        timeLiveData: MutableLiveData<ResponseBody>?,
        newOrderErrorLiveData: MutableLiveData<String>
    ) {
        onlineQuizResult(token, arr, timeLiveData, newOrderErrorLiveData)
    }

    private fun onlineQuizResult(
        token: String,
        arr: JSONArray,
        subscribeLiveData: MutableLiveData<ResponseBody>?,
        newOrderErrorLiveData: MutableLiveData<String>
    ) {
        OnlineQuizResultService().main(token, arr, subscribeLiveData, newOrderErrorLiveData)
    }
}
