/*
 * Sends a draft request for one ISIN with a token to a new SendDraftService. It uses a nullable
 * SendDraftModel holder for the result and a non-null holder for error text.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.SendDraftService
import ir.alvevia.app.models.SendDraftModel

class SendDraftRepository {

    fun draftRepo(token: String, isin: String, timeLiveData: MutableLiveData<SendDraftModel>?, newOrderErrorLiveData: MutableLiveData<String>) {
        draftOrder(token, isin, timeLiveData, newOrderErrorLiveData)
    }

    private fun draftOrder(token: String, isin: String, subscribeLiveData: MutableLiveData<SendDraftModel>?, newOrderErrorLiveData: MutableLiveData<String>) {
        SendDraftService().main(token, isin, subscribeLiveData, newOrderErrorLiveData)
    }
}
