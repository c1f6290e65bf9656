/*
 * Deletes a draft keyed by isin through a new DeleteDraftService. It passes both a nullable
 * ResponseBody LiveData and the required newOrderErrorLiveData.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.DeleteDraftService

import okhttp3.ResponseBody

class DeleteDraftRepository {
    /**
     * Public draftRepo maps to private draftOrder with an identical argument order.
     */
    fun draftRepo(token: String, isin: String,timeLiveData: MutableLiveData<ResponseBody>?, newOrderErrorLiveData: MutableLiveData<String>){
        draftOrder(token, isin, timeLiveData, newOrderErrorLiveData)
    }

    private fun draftOrder(token: String, isin: String, subscribeLiveData: MutableLiveData<ResponseBody>?, newOrderErrorLiveData: MutableLiveData<String>){
        return DeleteDraftService().main(token, isin, subscribeLiveData, newOrderErrorLiveData)
    }
}
