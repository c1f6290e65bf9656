/*
 * Routes an order-list request with an optional date range to OrderListService through a private
 * pass-through, and returns nothing to the caller.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.OrderListService
import ir.alvevia.app.models.OrderListModel

class OrderListRepository {
    fun orderListRepo(
        token: String,
        timeLiveData: MutableLiveData<OrderListModel>?,
        startDate: String?,
        endDate: String?
    ) {
        orderList(token, timeLiveData, startDate, endDate)
    }

    /**
     * startDate and endDate stay nullable all the way down, and this layer neither checks them nor
     * gives them defaults.
     */
    private fun orderList(
        token: String,
        subscribeLiveData: MutableLiveData<OrderListModel>?,
        startDate: String?,
        endDate: String?
    ) {
        OrderListService().main(token, subscribeLiveData, startDate, endDate)
    }
}
