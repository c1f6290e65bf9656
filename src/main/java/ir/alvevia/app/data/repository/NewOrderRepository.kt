/*
 * Passes a new order's token, isin, volume, price, side, expiration type and date to a new
 * NewOrderService. Success comes through a possibly null NewOrderModel LiveData and errors through
 * a separate non-null String LiveData. Nothing is validated or converted here.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.NewOrderService
import ir.alvevia.app.models.NewOrderModel

class NewOrderRepository {

    /**
     * volume and price stay Strings while side and expirationType are Ints; all are forwarded in
     * this same order.
     */
    fun newOrderRepo(
        token: String,
        isin: String,
        volume: String,
        price: String,
        side: Int,
        timeLiveData: MutableLiveData<NewOrderModel>?,
        expirationType: Int,
        date: String,
        newOrderErrorLiveData:MutableLiveData<String>
    ) {
        newOrder(token, isin, volume, price, side, timeLiveData, expirationType, date,newOrderErrorLiveData)
    }

    private fun newOrder(
        token: String,
        isin: String,
        volume: String,
        price: String,
        side: Int,
        subscribeLiveData: MutableLiveData<NewOrderModel>?,
        expirationType: Int,
        date: String,
        newOrderErrorLiveData:MutableLiveData<String>
    ) {
        val newOrderService = NewOrderService()
            newOrderService.main(token, isin, volume, price, side, subscribeLiveData, expirationType, date,newOrderErrorLiveData)

    }
}
