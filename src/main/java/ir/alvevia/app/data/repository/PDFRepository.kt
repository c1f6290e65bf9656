/*
 * Forwards a PDF request to GetPDFService with token, LiveData, url and id in that same order.
 * This layer does no validation, so an empty url or any id value reaches the service unchanged.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.GetPDFService
import okhttp3.ResponseBody

class PDFRepository {
    fun pdfRepo(token: String, timeLiveData: MutableLiveData<ResponseBody>, url: String, id: Int) {
        pdf(token, timeLiveData, url, id)
    }

    private fun pdf(
        token: String,
        subscribeLiveData: MutableLiveData<ResponseBody>,
        url: String,
        id: Int
    ) {
        GetPDFService().main(token, subscribeLiveData, url, id)
    }
}
