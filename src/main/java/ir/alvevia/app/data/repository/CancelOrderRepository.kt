/*
 * Forwards a token, a String id and a nullable LiveData of IPOCancelOrderModel to
 * CancelOrderService. It builds a new service object on each call and keeps no state.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.CancelOrderService
import ir.alvevia.app.models.IPOCancelOrderModel

class CancelOrderRepository {
    fun cancelOrderRepo(token : String,
                        id : String,
                        timeLiveData: MutableLiveData<IPOCancelOrderModel>?,){
        cancelOrder(token,id,timeLiveData)
    }

    /**
     * Takes a single String id, whereas the plural CancelOrdersRepository takes a JSONObject
     * instead.
     */
    private fun cancelOrder(token : String,id : String,subscribeLiveData: MutableLiveData<IPOCancelOrderModel>?){
        CancelOrderService().main(token,id,subscribeLiveData)
    }
}
