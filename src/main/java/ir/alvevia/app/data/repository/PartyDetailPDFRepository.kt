/*
 * Requests a party-detail PDF by passing a token and a non-null ResponseBody LiveData to
 * GetPartyDetailPDFService. Unlike PDFRepository, it sends no url and no id.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.GetPartyDetailPDFService
import okhttp3.ResponseBody

class PartyDetailPDFRepository  {
    fun pdfRepo(token: String, timeLiveData: MutableLiveData<ResponseBody>) {
        pdf(token, timeLiveData)
    }

    private fun pdf(
        token: String,
        subscribeLiveData: MutableLiveData<ResponseBody>,
    ) {
        GetPartyDetailPDFService().main(token, subscribeLiveData)
    }

}
