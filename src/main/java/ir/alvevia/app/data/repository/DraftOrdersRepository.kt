/*
 * Retrieves the draft orders list by token via a new DraftOrdersService on each call. It passes
 * the nullable list LiveData through unchanged and holds no state.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.DraftOrdersService
import ir.alvevia.app.models.DraftOrdersModel

class DraftOrdersRepository {
    fun draftOrdersRepo(token: String, timeLiveData: MutableLiveData<List<DraftOrdersModel>>?){
        draftOrders(token, timeLiveData)
    }

    private fun draftOrders(token: String, subscribeLiveData: MutableLiveData<List<DraftOrdersModel>>?){
        return DraftOrdersService().main(token, subscribeLiveData)
    }
}
