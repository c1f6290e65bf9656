/*
 * Routes a cancel request, made of a token, an id, live data and an Int type, through a private
 * helper to a freshly built IPOCancelOrderService.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.IPOCancelOrderService
import ir.alvevia.app.models.IPOCancelOrderModel

class IPOCancelOrderRepository {
    fun ipoCancelOrderRepo(
        token: String,
        id: String,
        timeLiveData: MutableLiveData<IPOCancelOrderModel>?, type: Int
    ) {
        ipoCancelOrder(token, id, timeLiveData, type)
    }

    private fun ipoCancelOrder(
        token: String, id: String,
        subscribeLiveData: MutableLiveData<IPOCancelOrderModel>?, type: Int
    ) {
        // No range check on type or id happens here, so any value reaches the service unchanged.
        IPOCancelOrderService().main(
            token,
            id, subscribeLiveData, type
        )
    }
}
