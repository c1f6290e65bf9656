/*
 * Places an IPO order by passing the token, isin, volume, price, live data and type, in that
 * order, through a private helper to IPOOrderService.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.IPOOrderService
import ir.alvevia.app.models.IPOOrderModel

class IPOOrderRepository {
    fun ipoOrderRepo(
        token: String,
        isin: String,
        volume: Int,
        price: Int,
        timeLiveData: MutableLiveData<IPOOrderModel>?, type: Int
    ) {
        ipoOrder(token, isin, volume, price, timeLiveData, type)
    }

    private fun ipoOrder(
        token: String, isin: String,
        volume: Int,
        price: Int,
        subscribeLiveData: MutableLiveData<IPOOrderModel>?, type: Int
    ) {
        // volume, price and type are all Int, so a mix-up among them would compile; keep this
        // order in step with IPOOrderService.main.
        IPOOrderService().main(
            token,
            isin, volume, price, subscribeLiveData,type
        )
    }
}
