/*
 * Edits an existing order identified by serialNumber, forwarding isin, volume, price, side,
 * expirationType and date to a new EditOrderService per call.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.EditOrderService
import ir.alvevia.app.models.NewOrderModel

class EditOrderRepository {
    fun editOrderRepo(
        token: String,
        isin: String,
        volume: String,
        price: String,
        side: Int,
        serialNumber: String,
        timeLiveData: MutableLiveData<NewOrderModel>?, expirationType:Int, date:String,
        editOrderErrorLiveData: MutableLiveData<String>
    ){
        editOrder(token, isin, volume, price, side, serialNumber, timeLiveData, expirationType, date, editOrderErrorLiveData)
    }

    /**
     * Arguments keep one order through all three signatures. Since many of them are Strings, a
     * swap would still compile but send values to the wrong slots.
     */
    private fun editOrder(
        token: String,
        isin: String,
        volume: String,
        price: String,
        side: Int
        ,serialNumber:String,
        subscribeLiveData: MutableLiveData<NewOrderModel>?, expirationType:Int, date:String,
        editOrderErrorLiveData: MutableLiveData<String>
    ){
        return EditOrderService().main(token, isin, volume, price, side,serialNumber, subscribeLiveData, expirationType, date, editOrderErrorLiveData)
    }
}
