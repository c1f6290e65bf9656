/*
 * Sends a post report with a token and free text to ReportPostService. The private helper is named
 * like, but it only calls the report service, and a nullable ResponseBody LiveData carries any
 * result.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.ReportPostService
import okhttp3.ResponseBody

class ReportPostRepository {
    fun reportRepo(token: String, text: String, timeLiveData: MutableLiveData<ResponseBody>?) {
        like(token, text, timeLiveData)
    }

    private fun like(
        token: String,
        text: String,
        subscribeLiveData: MutableLiveData<ResponseBody>?
    ) {
        ReportPostService().main(token, text, subscribeLiveData)
    }
}
