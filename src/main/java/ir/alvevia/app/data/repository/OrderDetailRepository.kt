/*
 * Forwards an order-detail lookup for one id to OrderDetailService, together with a token and a
 * nullable LiveData. Nothing is returned, so callers read the outcome from that LiveData.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.OrderDetailService
import ir.alvevia.app.models.OrderDetailModel

class OrderDetailRepository {
    fun orderDetailRepo(
        token: String,
        id: String,
        timeLiveData: MutableLiveData<List<OrderDetailModel>>?
    ) {
        orderDetail(token, id, timeLiveData)
    }

    /**
     * token and id are both Strings passed by position, so the compiler would not catch a swap.
     */
    private fun orderDetail(
        token: String,
        id: String,
        subscribeLiveData: MutableLiveData<List<OrderDetailModel>>?
    ) {
        OrderDetailService().main(token, id, subscribeLiveData)
    }
}
