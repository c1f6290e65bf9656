/*
 * Requests the open-order list by passing a token and a nullable LiveData of List<OpenOrderModel>
 * to OpenOrderListService. The public method and the private helper add no logic of their own.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.OpenOrderListService
import ir.alvevia.app.models.OpenOrderModel

class OpenOrderListRepository {
    fun openOrderListRepo(token: String, timeLiveData: MutableLiveData<List<OpenOrderModel>>?) {
        openOrderList(token, timeLiveData)
    }

    private fun openOrderList(
        token: String,
        subscribeLiveData: MutableLiveData<List<OpenOrderModel>>?
    ) {
        OpenOrderListService().main(token, subscribeLiveData)
    }
}
